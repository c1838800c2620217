/*
 * Shows a filter row whose title sits beside the text of the current choice, or a placeholder
 * label when nothing is chosen. Tapping the row opens a SinglePicker over the options, starting at
 * the current value, and the picked item becomes the element's value. The view is looked up again
 * on each convert, so the text and colour are redrawn from the value on every bind.
 */
package com.brarato.modules.filtermenu.ui.form.element.base

import android.graphics.Typeface
import android.util.TypedValue
import com.chad.library.adapter.base.BaseViewHolder
import com.brarato.R
import com.brarato.base.widget.dialog.SinglePicker
import com.brarato.app.ext.findColor
import com.brarato.app.ext.onClick
import com.brarato.form.model.Element
import com.brarato.form.model.helpers.Convert
import com.brarato.ui.widget.CustomTitle

class FilterSinglePickerElement<T> private constructor(tag: String) : Element<T>(tag, "FilterSinglePickerElement".hashCode()) {
    private var mTitle: String? = null
    private var mOptions: List<T>? = null
    private var mOptionToString: Convert<T, String>? = null
    private var customTitle: CustomTitle? = null

    init {
        layoutId = R.layout.view_filter_single_picker
        setDecoration(true)
    }

    companion object {
        fun <T> createInstance(tag: String) = FilterSinglePickerElement<T>(tag)
    }

    fun setTitleName(mTitle: String): FilterSinglePickerElement<T> {
        this.mTitle = mTitle
        return this
    }

    fun setOptions(list: List<T>): FilterSinglePickerElement<T> {
        mOptions = list
        return this
    }

    fun setOptionToString(optionToString: Convert<T, String>): FilterSinglePickerElement<T> {
        mOptionToString = optionToString
        return this
    }

    override fun convert(helper: BaseViewHolder) {
        super.convert(helper)
        customTitle = helper.getView(R.id.customTitle)
        customTitle?.let {
            it.txtTitle?.text = mTitle ?: ""
            it.txtTitle.setTypeface(null, Typeface.NORMAL)
            it.txtTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.resources.getDimension(R.dimen.filter_title_textSize))
            it.tipTxt.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.resources.getDimension(R.dimen.filter_title_textSize))
            it.tipTxt?.text = getOptionStr(value)
            // A lighter colour marks the placeholder and a darker one marks a real choice.
            it.tipTxt?.setTextColor(context.findColor(if (value == null) R.color.fontLight else R.color.fontDark))
            it.onClick {
                // With no options set, tapping the row does nothing.
                mOptions?.also { options ->
                    showPicker(options)
                }
            }
        }
    }

    private fun showPicker(options: List<T>) {
        SinglePicker(context, options).also {
            it.show { _, item -> refresh(item) }
            // The picker opens at the index of the current value, or at the first item when that
            // value is absent.
            it.setSelection(getCurrentPosition(options, value))
        }
    }

    private fun getOptionStr(option: T?): String {
        if (option == null)
            // A null option shows the placeholder label instead of text built from an option.
            return "全部"
        return if (mOptionToString == null) {
            option.toString()
        } else {
            mOptionToString!!.apply(option)
        }
    }

    fun resetChoice() {
        // Unlike setChoice, this goes through setValue, so it is a normal value change.
        refresh(null)
    }

    private fun refresh(data: T?) {
        setValue(data)
    }

    // Falls back to the first position when the item is missing
    private fun getCurrentPosition(options: List<T>, item: T?): Int {
        if (item != null) {
            options.forEachIndexed { index, option ->
                if (option == item) return index
            }
        }
        return 0
    }

    fun setChoice(t: Any?) {
        // The label uses toString rather than the converter, and before the first convert the row
        // view is null, so only the value is updated.
        customTitle?.tipTxt?.text = t?.toString() ?: "全部"
        customTitle?.tipTxt?.setTextColor(context.findColor(if (t == null) R.color.fontLight else R.color.fontDark))
        setValueWithOutValueChange(t as T?)
    }
}
