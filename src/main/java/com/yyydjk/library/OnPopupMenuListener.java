/*
 * Declares a one-method callback that receives an integer position; implementers decide what
 * showing at it means.
 */
package com.yyydjk.library;

public interface OnPopupMenuListener {
    void showAtPosition(int position);
}
