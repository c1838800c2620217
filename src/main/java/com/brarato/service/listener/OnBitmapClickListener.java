/*
 * Callback with no arguments, for reacting to a click on a bitmap.
 */
package com.brarato.service.listener;

public interface OnBitmapClickListener {

    void onBitmapClick();

}
