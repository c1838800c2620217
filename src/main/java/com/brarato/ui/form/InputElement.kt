/*
 * A single-line form input whose typed text becomes a typed value through a converter chosen by
 * one of the four companion factories. convert binds the view: it drops the watcher left by an
 * earlier binding, writes the stored value, then attaches a fresh watcher that reports each edit
 * through onValueChange. The element's own value is committed only when the field loses focus, and
 * setValue also forwards each non-null value to onValueChange. The element can act as its own
 * InputFilter to block spaces and symbols.
 */
package com.brarato.ui.form

import android.content.Context
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.Spanned
import android.text.TextWatcher
import android.widget.EditText
import android.widget.TextView
import android.support.annotation.ColorRes
import com.chad.library.adapter.base.BaseViewHolder
import com.brarato.R
import com.brarato.app.ext.findColor
import com.brarato.ext.formatNum
import com.brarato.form.model.Element
import java.util.regex.Pattern

/**
 * 输入元素
 *
 */
class InputElement<T>(tag: String = "") : Element<T>(tag, "InputElement".hashCode()), InputFilter {

    init {
        this.setLayoutId(R.layout.element_input)
    }

    /**
     * 输入类型InputType
     */
    private var inputType: Int = InputType.TYPE_CLASS_TEXT

    /**
     * hint文字
     */
    private var hintText: String = "请输入"

    /**
     * 输入时值cb
     */
    private var onValueChange: ((value: T) -> Unit)? = null

    /**
     * 将输入文字转换为值的规则
     */
    private lateinit var valueConverter: (String) -> T

    /**
     * 是否过滤空格和特殊符号
     */
    private var excludeEnable = false

    fun setHint(hintText: String): InputElement<T> {
        this.hintText = hintText
        return this
    }

    fun setExcludeEnable(enable: Boolean): InputElement<T> {
        this.excludeEnable = enable
        return this
    }

    fun onValueChange(onValueChange: (value: T) -> Unit): InputElement<T> {
        this.onValueChange = onValueChange
        return this
    }

    /**
     * Empty or missing text is converted from "0" when isNumber holds, else from "". int() matches
     * isNumber and so gets 0. float() sets both flags, fails the exact match and relies on its
     * converter mapping "" to 0f.
     */
    private fun getEditValue(editable: Editable?): T {
        return if (editable == null || editable.isEmpty()) {
            valueConverter(if (isNumber()) "0" else "")
        } else {
            valueConverter(editable.toString())
        }
    }

    private var valueTxt: EditText? = null

    override fun convert(helper: BaseViewHolder) {
        super.convert(helper)
        val titleTxt = helper.itemView.findViewById<TextView>(R.id.titleTxt)
        titleTxt.text = title
        val editText = helper.itemView.findViewById<EditText>(R.id.valueTxt)
        (editText.getTag(R.id.valueTxt) as? TextWatcher)?.let { editText.removeTextChangedListener(it) }
        // The old watcher is removed just before this and the new one is added only after it, so
        // this setText does not fire onValueChange for the stored value.
        getValue().also {
            // Any input type carrying the decimal flag, such as the one float() sets, shows the
            // value through formatNum; others use toString, and a null value empties the field.
            if ((inputType and InputType.TYPE_NUMBER_FLAG_DECIMAL) != 0 && it != null) {
                editText.setText(it.formatNum())
            } else {
                editText.setText(it?.toString())
            }
        }

        editText.hint = hintText
        editText.inputType = this.inputType
        editText.isEnabled = !this.isDisabled()
        editText.setTextColorRes(if (this.isDisabled()) R.color.fontLight else R.color.fontDark)

        val watcher = object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                onValueChange?.invoke(getEditValue(s))
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        }
        editText.addTextChangedListener(watcher)
        // Keeping the watcher in the view's tag lets the next convert of a recycled view remove
        // it, so watchers do not pile up.
        editText.setTag(R.id.valueTxt, watcher)

        editText.setOnFocusChangeListener { _, hasFocus ->
            if (!hasFocus) {
                // Typed text reaches the element's value only here; the watcher above reports
                // edits but never calls setValue.
                setValue(getEditValue(editText.text))
            }
        }
        if (excludeEnable) {
            // Replaces the view's filters with this element, so filter below runs on every
            // insertion.
            editText.filters = arrayOf(this)
        }
        valueTxt = editText
    }

    private fun isNumber(): Boolean {
        return (inputType == InputType.TYPE_CLASS_NUMBER || inputType == InputType.TYPE_NUMBER_FLAG_DECIMAL)
    }

    private fun setInputType(inputType: Int): InputElement<T> {
        this.inputType = inputType
        return this
    }

    private fun EditText.setTextColorRes(@ColorRes color: Int) {
        setTextColor(context.findColor(color))
    }

    /**
     * The setter is private, so only the companion factories can set the converter; an instance
     * built through the constructor throws the first time text is converted.
     */
    private fun setValueConverter(valueConverter: (String) -> T): InputElement<T> {
        this.valueConverter = valueConverter
        return this
    }


    /**
     * Null values are stored without notifying onValueChange.
     */
    override fun setValue(value: T?): Element<T> {
        value?.apply {
            onValueChange?.invoke(value)
        }
        return super.setValue(value)
    }

    override fun clearFocus() {
        super.clearFocus()
        // If the field has focus, clearing it fires the focus listener set in convert, which
        // commits whatever is typed.
        valueTxt?.clearFocus()
    }

    /**
     * 禁止输入空格和特殊符号
     */
    override fun filter(
        source: CharSequence?,
        start: Int,
        end: Int,
        dest: Spanned?,
        dstart: Int,
        dend: Int
    ): CharSequence? {
        // Returning "" drops the whole inserted chunk, so one symbol anywhere in a paste rejects
        // all of it: "ab#c" is dropped, not trimmed to "abc". Returning source keeps the insertion
        // as it is.
        return if (source != null && source == " ") {//空格
            ""
        } else if (matchSymbol(source)) {
            ""
        } else
            source
    }

    private fun matchSymbol(source: CharSequence?): Boolean {
        val pattern =
            Pattern.compile("[`~!@#_\$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）— +|{}【】‘；：”“’。，、？]")
        return pattern.matcher(source).find()
    }

    companion object {
        /**
         * 字符类型
         * tag
         * @return element
         */
        fun text(tag: String = ""): InputElement<String> {
            return InputElement<String>(tag)
                .setInputType(InputType.TYPE_CLASS_TEXT)
                .setValueConverter { it }
        }

        /**
         * 浮点类型
         * tag
         * @return element
         */
        fun float(tag: String = ""): InputElement<Float> {
            return InputElement<Float>(tag)
                .setInputType(InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL)
                .setValueConverter {
                    if (it.isEmpty() || it == ".") {
                        0f
                    } else {
                        // Commas are stripped first, so "1,234.5" becomes 1234.5f; text that still
                        // fails to parse, like "1.2.3", gives 0f.
                        it.replace(",", "").toFloatOrNull() ?: 0f
                    }
                }
        }

        /**
         * 整数类型
         * tag
         * @return element
         */
        fun int(tag: String = ""): InputElement<Int> {
            return InputElement<Int>(tag)
                .setInputType(InputType.TYPE_CLASS_NUMBER)
                .setValueConverter {
                    // Non-numeric text and numbers outside Int range both give 0; for example
                    // "99999999999" becomes 0.
                    return@setValueConverter it.toIntOrNull() ?: 0
                }
        }

        /**
         * 电话类型
         * tag
         * @return element
         */
        fun phone(tag: String = ""): InputElement<String> {
            return InputElement<String>(tag)
                .setInputType(InputType.TYPE_CLASS_PHONE)
                .setValueConverter {
                    return@setValueConverter it
                }
        }
    }
}
