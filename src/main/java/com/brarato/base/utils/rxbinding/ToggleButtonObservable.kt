package com.brarato.base.utils.rxbinding

import android.widget.CompoundButton
import android.widget.ToggleButton
import com.jakewharton.rxbinding2.InitialValueObservable
import io.reactivex.Observer
import io.reactivex.android.MainThreadDisposable

/**
 * The checked state of a ToggleButton: the current state on subscribe, then every change. The
 * button's OnCheckedChangeListener is taken over until the subscription is disposed.
 */
class ToggleButtonObservable(private val view: ToggleButton) : InitialValueObservable<Boolean>() {

    override fun subscribeListener(observer: Observer<in Boolean>) {
        val listener = Listener(view, observer)
        observer.onSubscribe(listener)
        view.setOnCheckedChangeListener(listener)
    }

    override fun getInitialValue(): Boolean = view.isChecked

    private class Listener(private val view: ToggleButton, private val observer: Observer<in Boolean>) :
            MainThreadDisposable(), CompoundButton.OnCheckedChangeListener {

        override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
            if (!isDisposed) {
                observer.onNext(isChecked)
            }
        }

        override fun onDispose() {
            view.setOnCheckedChangeListener(null)
        }
    }
}
