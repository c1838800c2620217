/*
 * Exposes a ToggleButton's checked state as an RxBinding observable, which emits the current state
 * on subscribe.
 */
package com.brarato.base.utils.rxbinding

import android.widget.ToggleButton
import com.jakewharton.rxbinding2.InitialValueObservable

object RxToggleButton {

    fun checkedChange(view: ToggleButton): InitialValueObservable<Boolean> {
        return ToggleButtonObservable(view)
    }
}
