/*
 * Lets the user enter one or more account items in a reusable form and hands the whole list to
 * other screens over EventBus. "Save and continue" validates the form, converts its value into an
 * AccountItem appended to accountItems, then clears and rebuilds the form for the next entry. The
 * title bar's right action adds the current entry only if it is valid, then posts the collected
 * list and pops. Back asks for confirmation before leaving.
 */
package com.brarato.ui.fragment.account

import android.widget.Toast

import com.trello.rxlifecycle2.android.lifecycle.kotlin.bindToLifecycle
import com.brarato.R
import com.brarato.app.enumpackage.EventBusEnum
import com.brarato.app.ext.extCommonBackDialog
import com.brarato.app.ext.extIsNotValid
import com.brarato.base.mvp.BasePresent
import com.brarato.base.widget.TitleBar
import com.brarato.service.entity.ActivityEvent
import com.brarato.ui.form.create.AccountItemForm
import com.brarato.ui.fragment.BaseFormWithTitleFragment
import com.brarato.ui.fragment.account.bean.AccountItem
import com.brarato.utils.StatusBarUtil

import io.reactivex.functions.Consumer

import org.greenrobot.eventbus.EventBus

class AddAccountFragment : BaseFormWithTitleFragment<Any, BasePresent<Any>>() {

    /**
     * Holds the items saved so far in this screen. The same list instance is sent in the event.
     */
    private val accountItems: ArrayList<AccountItem> = arrayListOf()

    override fun setTitleBar(titleBar: TitleBar) {
        titleBar.apply {

            hideStateBar(StatusBarUtil.StatusBarLightMode(_mActivity) == 0)
            defaultWhiteStyle(this@AddAccountFragment.context, "", "新增费用项",
                    "完成", {
                this@AddAccountFragment.context.extCommonBackDialog(Consumer {
                    pop()
                })
            }, {
                // An invalid or untouched current entry is dropped here, but the items already
                // saved are still posted.
                if (form.isValidForm().isEmpty()) {
                    addAccountItems()
                }

                // The event is posted even when the list is empty, so listeners must handle zero
                // items.
                EventBus.getDefault().post(ActivityEvent(EventBusEnum.EVENTBUS_ADD_ACCOUNT_ITEM, accountItems))
                pop()
            })
            setLeftImageResource(R.drawable.icon_back_red)

        }
    }

    override fun viewDidCreated() {
        super.viewDidCreated()
        createForm()
        isShowTip(false)
        setNextButton("保存并继续添加")
    }


    override fun clickNext() {
        // The toast appears only when addAccountItems reports that the entry passed validation and
        // was stored.
        if (addAccountItems()) {
            Toast.makeText(context, "保存成功,请继续添加", Toast.LENGTH_SHORT).show()
        }
    }

    private fun createForm() {
        AccountItemForm.create(form)
    }

    /**
     * Returns false and leaves the form unchanged when validation fails. Otherwise it returns true
     * once the value is queued for conversion and the form is reset.
     */
    private fun addAccountItems(): Boolean {
        if (form.extIsNotValid()) {
            return false
        }
        form.getValue(false).bindToLifecycle(this).subscribe(Consumer { value ->
            accountItems.add(AccountItem().apply {
                formValueToAccountItem(value)
            })
        })
        // Clearing and re-creating the form gives the next entry a blank form.
        form.setValue(null)
        createForm()
        return true
    }

    override fun createPresent(): BasePresent<Any>? {
        return null
    }

    companion object {
        fun newInstance(): AddAccountFragment {
            return AddAccountFragment()
        }
    }
}
