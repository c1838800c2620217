/*
 * Base class for one dropdown filter. It inflates its layout, holds the selected value and a
 * title, and turns that value into tab text and server parameters through optional converters.
 * Subclasses build their UI in build(), react to the popup opening in onOpen(), and call
 * valueChangeSubject.onNext after setting a new value so that subscribers such as
 * DropDownMenuHelper react.
 */
package com.brarato.filter.elements

import android.content.Context
import android.view.LayoutInflater
import android.widget.RelativeLayout
import com.brarato.filter.DropDownMenuHelper
import com.brarato.form.model.helpers.Convert
import com.brarato.filter.models.ConvertAllowNull
import io.reactivex.functions.Consumer
import io.reactivex.subjects.PublishSubject

abstract class FilterView<T> protected constructor(context: Context, resourceLayoutId: Int, val filterTag: Int) : RelativeLayout(context) {

    var helper: DropDownMenuHelper? = null
    private var toDisplayValue: Convert<T, String>? = null
    private var value: T? = null


    private var valueToServer: ConvertAllowNull<T, Map<String, Any?>>? = null
    private var mTitle: String = ""

    init {
        // The layout is inflated with attachToRoot true, so its views become children of this view
        // and subclasses find them with findViewById.
        LayoutInflater.from(context).inflate(resourceLayoutId, this, true)
    }

    protected var valueChangeSubject = PublishSubject.create<FilterView<T>>()

    abstract fun build(): FilterView<T>
    abstract fun onOpen(): FilterView<T>

    fun getDisplayValue(): String {
        // Example: a value of 5 with no converter displays "5", and a null value falls back to the
        // title.
        return getValue()?.let { toDisplayValue?.apply(it) ?: it.toString() } ?: getTitle()
    }

    fun getServerValue(): Map<String, Any?> {
        // The converter also receives a null value, so it decides what a cleared filter sends.
        // Without a converter the result is empty and adds nothing to the helper's map.
        return valueToServer?.apply(getValue()) ?: hashMapOf<String, Any?>() as Map<String, Any?>
    }


    fun setTitle(title: String): FilterView<T> {
        mTitle = title
        return this
    }

    fun getTitle(): String {
        return mTitle
    }


    fun setDisplayValue(toDisplayValue: Convert<T, String>): FilterView<T> {
        this.toDisplayValue = toDisplayValue
        return this
    }


    fun setValueToServer(valueToServer: ConvertAllowNull<T, Map<String, Any?>>): FilterView<T> {
        this.valueToServer = valueToServer
        return this
    }

    fun getValueToServer(): ConvertAllowNull<T, Map<String, Any?>>? {
        return valueToServer
    }


    fun setValue(value: T?): FilterView<T> {
        this.value = value
        return this
    }

    fun getValue() = value


    fun getValueChange(): PublishSubject<FilterView<T>> {
        return valueChangeSubject
    }

    fun valueChange(c: Consumer<in FilterView<T>>): FilterView<T> {
        valueChangeSubject.subscribe(c)
        return this
    }
}
