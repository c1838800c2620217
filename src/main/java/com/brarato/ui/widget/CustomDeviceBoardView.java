/*
 * A LinearLayout that fills itself with one inflated board layout. Each constructor chains down to
 * the three-argument one, which calls init, so the content is added whether the view is created
 * from code or from XML.
 */
package com.brarato.ui.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.brarato.R;

/**
 * 功能介绍：自定义表板view 进行布局
 */
public class CustomDeviceBoardView extends LinearLayout {
    public CustomDeviceBoardView(Context context) {
        this(context, null);
    }

    public CustomDeviceBoardView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomDeviceBoardView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // Inflating with attachToRoot false returns the layout's own root view, which addView then
        // appends. This view serves only as the parent used to resolve that root's layout params.
        View inflate = LayoutInflater.from(context).inflate(R.layout.key_custom_device_layout, this, false);
        addView(inflate);
    }
}
