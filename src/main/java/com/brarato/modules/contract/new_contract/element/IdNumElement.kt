/*
 * Renders a form row for entering an ID number: a title, an optional risk label that opens a tip
 * dialog, and an EditText bound to the element's string value. Each edit goes to the optional
 * afterTextChange callback, but the value itself is stored only when the field loses focus. Call
 * the chained setters before the row is bound, because convert reads them only at bind time. When
 * excludeEnable is set, the element installs itself as the field's input filter to reject spaces
 * and punctuation.
 */
package com.brarato.modules.contract.new_contract.element

import android.text.Editable
import android.text.InputFilter
import android.text.Spanned
import android.widget.EditText
import android.widget.TextView
import android.support.annotation.ColorRes
import com.chad.library.adapter.base.BaseViewHolder
import com.brarato.R
import com.brarato.base.widget.dialog.TipDialog
import com.brarato.app.ext.afterTextChanged
import com.brarato.app.ext.findColor
import com.brarato.app.ext.setVisible
import com.brarato.form.model.Element
import java.util.regex.Pattern

class IdNumElement(
    tag: String = ""
) : Element<String>(tag, "IdNumElement".hashCode()), InputFilter {

    /**
     * Gets the current text on every edit; the element's value is not updated at this point.
     */
    private var afterTextChange: ((String) -> Unit)? = null
    /**
     * Read only inside convert, so a change after binding takes effect only when the row is bound
     * again.
     */
    private var excludeEnable: Boolean = false
    private var showAlert: Boolean = false
    private var valueTxt: EditText? = null
    private var hintText: String = "请输入"

    init {
        setLayoutId(R.layout.element_id_num)
    }

    override fun convert(holder: BaseViewHolder) {
        super.convert(holder)

        holder.itemView.findViewById<TextView>(R.id.titleTxt).text = this.title
        holder.itemView.findViewById<TextView>(R.id.alertTxt).setVisible(showAlert)
        // The tap opens a dialog with a fixed title and message, whatever the ID number holds.
        holder.itemView.findViewById<TextView>(R.id.alertTxt).setOnClickListener {
            TipDialog(context).showTip(
                "存在风险", "承租人姓名与证件号码可能不符，签约后若产生法律责任问题均由公寓方承担！"
            )
        }

        holder.itemView.findViewById<EditText>(R.id.valueTxt).run {
            setText(this@IdNumElement.value)
            hint = this@IdNumElement.hintText
            // A disabled element gets a non-editable field drawn in the lighter colour.
            isEnabled = !isDisabled
            setTextColorRes(this, if (isDisabled) R.color.fontLight else R.color.fontDark)
            afterTextChanged {
                afterTextChange?.invoke(getEditValue(it))
            }
            // The value is written back only on blur, so reading value while the field still has
            // focus returns the previous text; clearFocus below forces this write.
            setOnFocusChangeListener { _, hasFocus ->
                if (hasFocus.not()) {
                    this@IdNumElement.value = getEditValue(text)
                }
            }
            // This replaces the EditText's whole filter array with this element.
            if (excludeEnable) filters = arrayOf(this@IdNumElement)
            // Keeps the last bound view so clearFocus can reach it.
            valueTxt = this
        }
    }

    fun setHint(hintText: String): IdNumElement {
        this.hintText = hintText
        return this
    }

    fun setExcludeEnable(enable: Boolean): IdNumElement {
        excludeEnable = enable
        return this
    }

    fun afterTextChange(afterTextChange: (String) -> Unit): IdNumElement {
        this.afterTextChange = afterTextChange
        return this
    }

    fun showAlert(showAlert: Boolean): IdNumElement {
        this.showAlert = showAlert
        return this
    }

    private fun getEditValue(value: Editable?): String {
        // Null and empty text both give "".
        return if(value.isNullOrEmpty()) "" else value.toString()
    }

    private fun setTextColorRes(editText: EditText, @ColorRes color: Int) {
        editText.setTextColor(editText.context.findColor(color))
    }

    override fun clearFocus() {
        super.clearFocus()
        // If the EditText has focus, clearing it fires the focus listener above, which stores its
        // text into value.
        valueTxt?.clearFocus()

    }

    /**
     * Returning "" rejects the inserted chunk, and returning source keeps it. Typing "7" keeps "7"
     * and typing "#" is dropped. A pasted "12 34" is dropped whole because the space is in
     * matchSymbol's class. The dest and position arguments are not used.
     */
    override fun filter(source: CharSequence?, start: Int, end: Int, dest: Spanned?, dstart: Int, dend: Int): CharSequence? {
        var content = source
        when {
            source == " " -> {
                content = ""
            }
            matchSymbol(source) -> {
                content = ""
            }
        }
        return content
    }

    private fun matchSymbol(source: CharSequence?): Boolean {
        // The pattern is compiled on every call. find() succeeds when any single character of
        // source is in the class, so one symbol rejects the whole inserted chunk.
        return Pattern.compile("[`~!@#_$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）— +|{}【】‘；：”“’。，、？]").matcher(source).find()
    }


}
