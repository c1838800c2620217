/*
 * Edits the single AccountItem that comes in the fragment arguments under the key "accountItem".
 * viewDidCreated reads the item, builds the form and then fills it from toFormValue. The form must
 * be created before setValue, or there are no fields to fill. The save button validates the form,
 * writes its value back into the item through formValueToAccountItem and pops. No event or result
 * is posted from this screen.
 */
package com.brarato.ui.fragment.account

import android.os.Bundle

import com.trello.rxlifecycle2.android.lifecycle.kotlin.bindToLifecycle
import com.brarato.R
import com.brarato.app.ext.extCommonBackDialog
import com.brarato.app.ext.extIsNotValid
import com.brarato.base.mvp.BasePresent
import com.brarato.base.widget.TitleBar
import com.brarato.ui.form.create.AccountItemForm
import com.brarato.ui.fragment.BaseFormWithTitleFragment
import com.brarato.ui.fragment.account.bean.AccountItem
import com.brarato.utils.StatusBarUtil

import io.reactivex.functions.Consumer

class EditAccountItemFragment : BaseFormWithTitleFragment<Any, BasePresent<Any>>() {

    private var accountItem: AccountItem? = null

    override fun setTitleBar(titleBar: TitleBar) {
        titleBar.apply {
            hideStateBar(StatusBarUtil.StatusBarLightMode(_mActivity) == 0)
            defaultWhiteStyle(this@EditAccountItemFragment.context, "", "编辑费用项",
                    "",
                    {
                        this@EditAccountItemFragment.context.extCommonBackDialog(Consumer {
                            pop()
                        })
                    }, null)

            setLeftImageResource(R.drawable.icon_back_red)
        }
    }

    override fun viewDidCreated() {
        super.viewDidCreated()
        setNextButton("保存编辑")

        arguments?.let {
            // When arguments are present, they must hold an AccountItem under this key; a missing
            // or mismatched value makes the cast throw.
            accountItem = it.getSerializable("accountItem") as AccountItem
        }

        createForm()
        setFormValue()
    }


    override fun clickNext() {
        if (form.extIsNotValid()) {
            return
        }
        // An invalid form returns early, so nothing is written and the screen stays open.
        form.getValue(false).bindToLifecycle(this).subscribe(Consumer { value ->
            accountItem?.apply {
                formValueToAccountItem(value)
            }
            // The screen pops only after the form value has been emitted and applied.
            pop()
        })

    }

    private fun createForm() {
        AccountItemForm.create(form)

    }

    private fun setFormValue() {
        // With no item, the form keeps its freshly created empty state.
        accountItem?.apply {
            form.setValue(toFormValue())
        }
    }

    override fun createPresent(): BasePresent<Any>? {
        return null
    }

    companion object {
        /**
         * The bundle is passed to the fragment as-is and should carry the "accountItem" entry that
         * viewDidCreated reads.
         */
        fun newInstance(bundle: Bundle?): EditAccountItemFragment {
            return EditAccountItemFragment().apply {
                arguments = bundle
            }
        }
    }
}
