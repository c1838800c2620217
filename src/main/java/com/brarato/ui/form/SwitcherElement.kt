/*
 * Shows a two-choice radio row whose value is one of two configured options. The builder setters
 * only store options, a label converter and an optional veto callback, and return the element for
 * chaining. convert then binds labels, checks the button matching the current value, and installs
 * a listener. That listener either writes the chosen option into value or, when onSwitch rejects
 * it, reverts the buttons. setOptions must be called before a tap when onSwitch is set, because
 * the listener unwraps the options with !!.
 */
package com.brarato.ui.form

import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import com.chad.library.adapter.base.BaseViewHolder
import com.brarato.R
import com.brarato.form.model.Element

class SwitcherElement<T>(tag: String) : Element<T>(tag, "SwitcherElement".hashCode()) {

    private var option1: T? = null
    private var option2: T? = null
    private var converter: ((T) -> String)? = null
    /**
     * Returning false from this callback vetoes the switch and leaves value unchanged.
     */
    private var onSwitch: ((T) -> Boolean)? = null

    init {
        layoutId = R.layout.element_swither
        decoration = false
    }

    fun setOptions(option1: T, option2: T): SwitcherElement<T> {
        this.option1 = option1
        this.option2 = option2
        return this
    }

    fun setOptionToString(converter: (T) -> String): SwitcherElement<T> {
        this.converter = converter
        return this
    }

    fun onSwitch(onSwitch: (T) -> Boolean): SwitcherElement<T> {
        this.onSwitch = onSwitch
        return this
    }

    override fun convert(helper: BaseViewHolder) {
        super.convert(helper)

        val nameTxt = helper.itemView.findViewById<TextView>(R.id.nameTxt)
        nameTxt.text = title

        val rb1 = helper.itemView.findViewById<RadioButton>(R.id.rb1)
        val rb2 = helper.itemView.findViewById<RadioButton>(R.id.rb2)
        val group = helper.itemView.findViewById<RadioGroup>(R.id.group)
        // With no converter set, the label becomes null, which a TextView shows as empty text.
        option1?.let { rb1.text = converter?.invoke(it) }
        option2?.let { rb2.text = converter?.invoke(it) }

        // 初始化
        group.setOnCheckedChangeListener(null)
        // The listener is detached above, so these checks only mirror value and never call
        // onSwitch. A null value, or one matching neither option, checks nothing here.
        if (this.value != null && this.value == option1) {
            rb1.isChecked = true
        }
        if (this.value != null && this.value == option2) {
            rb2.isChecked = true
        }

        // A rejected switch restores the previous selection
        var restoring = false
        // restoring is local to this bind and captured by the listener, so each rebind starts with
        // a fresh flag.
        group.setOnCheckedChangeListener { _, id ->
            if (restoring) return@setOnCheckedChangeListener
            when (id) {
                R.id.rb1 -> {
                    onSwitch?.let {
                        if (it.invoke(option1!!)) {
                            this.value = option1
                        } else {
                            // Checking rb2 here fires the group listener again with rb2's id, which
                            // is ignored while the previous selection is restored.
                            restoring = true
                            rb1.isChecked = false
                            rb2.isChecked = true
                            restoring = false
                        }
                    } ?: run {
                        // Without onSwitch, every selection is accepted directly.
                        this.value = option1
                    }

                }
                R.id.rb2 -> {
                    onSwitch?.let {
                        if (it.invoke(option2!!)) {
                            this.value = option2
                        } else {
                            // This mirrors the rb1 case: a rejected rb2 puts the check back on rb1
                            // while the re-fired callback is ignored.
                            restoring = true
                            rb1.isChecked = true
                            rb2.isChecked = false
                            restoring = false
                        }
                    } ?: run {
                        this.value = option2
                    }
                }
            }
        }
    }
}
