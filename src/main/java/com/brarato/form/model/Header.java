/*
 * Element for a section header row, marked by isHeader, with factories for a plain, blank or
 * titled header. An optional HeaderConfig fills the row before the base class applies height and
 * hiding.
 */
package com.brarato.form.model;

import com.chad.library.adapter.base.BaseViewHolder;
import com.brarato.form.model.helpers.HeaderConfig;

/**
 * 描述: 头部元素
 * 该类提供了多种创建方式
 */
public class Header<T> extends Element<T> {

    private HeaderConfig config;

    protected Header(String tag, int type, int layoutId) {
        super(tag, type);
        this.setLayoutId(layoutId);
    }

    public static <T> Header<T> createInstance(String tag, int type, int layoutId) {
        return new Header<>(tag, type, layoutId);
    }

    /**
     * 空布局的Header
     */
    public static Header<Void> blank() {
        return new BlankHeader();
    }

    /**
     * 带标题的通用Header
     */
    public static CommonHeader common(String title) {
        return CommonHeader.instance(title);
    }

    public Header<T> setConfig(HeaderConfig config) {
        this.config = config;
        return this;
    }

    @Override
    public boolean isHeader() {
        return true;
    }

    @Override
    public void convert(BaseViewHolder holder) {
        // The config runs first, so the height and hidden collapse in Element.convert decide the
        // final layout params.
        if (config != null) {
            config.operate(holder, this);
        }
        super.convert(holder);
    }
}
