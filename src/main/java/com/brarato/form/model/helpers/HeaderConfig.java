package com.brarato.form.model.helpers;

import com.brarato.form.model.Header;
import com.chad.library.adapter.base.BaseViewHolder;

/**
 * Fills a header's own layout each time the header row is bound.
 */
public interface HeaderConfig {

    @SuppressWarnings("rawtypes")
    void operate(BaseViewHolder holder, Header header);
}
