/*
 * Shows the bill-entry form and submits it when the confirm button is pressed. The title bar's
 * cancel action asks for confirmation through a back dialog before finishing the activity.
 * viewDidCreated fills the inherited form through CreateAccountForm. clickNext validates that
 * form, reads its values into a map and reshapes the account items into "prList". It then sets
 * bizType for one billType case, drops null entries and hands the map to BaseSubmiter. A
 * successful submit shows a toast and finishes the activity.
 */
package com.brarato.ui.fragment.account

import android.widget.Toast
import com.brarato.app.ext.extCommonBackDialog
import io.reactivex.functions.Consumer
import com.brarato.app.ext.extIsNotValid
import com.brarato.base.mvp.BasePresent
import com.brarato.base.widget.TitleBar
import com.brarato.service.api.AccountService
import com.brarato.service.entity.response.AddAccountResponse
import com.brarato.service.model.BaseHttpMethod
import com.brarato.ui.form.create.CreateAccountForm
import com.brarato.ui.fragment.BaseFormWithTitleFragment
import com.brarato.ui.fragment.account.bean.AccountItem
import com.brarato.utils.BaseSubmiter
import com.brarato.utils.MapRemoveNullUtil
import com.brarato.utils.StatusBarUtil
import com.brarato.utils.SubmitValueWithImagesToServer
import com.brarato.utils.image.Uploader

class AccountFragment : BaseFormWithTitleFragment<Any, BasePresent<Any>>() {


    override fun setTitleBar(titleBar: TitleBar) {
        titleBar.hideStateBar(StatusBarUtil.StatusBarLightMode(_mActivity) == 0)
        titleBar.defaultWhiteStyle(context, "", "记账", "取消", null, object : TitleBar.TitleBarAction {
            override fun execute() {
                // The activity is finished only inside the Consumer, so it stays open unless the
                // dialog invokes it.
                context.extCommonBackDialog(Consumer {
                    activity?.finish()
                })
            }
        })
    }


    override fun viewDidCreated() {
        super.viewDidCreated()

        // Populates the inherited form; clickNext later validates and reads values back from this
        // same form.
        CreateAccountForm.create(this@AccountFragment, form)
        setNextButton("确定")

    }

    companion object {

        fun newInstance(): AccountFragment {
            return AccountFragment()
        }

    }

    override fun clickNext() {
        if (form.extIsNotValid()) return

        // The subscriber mutates the map it receives in place, and that same map object is what
        // gets submitted.
        form.getValue(false).subscribe { map ->
            if (map.containsKey("accountItems")) {
                // Whenever "accountItems" is present, the form must also supply "hasPay" as an
                // Int, or these casts throw.
                val accountItems = map["accountItems"] as List<AccountItem>
                val hasPay = map["hasPay"] as Int
                val items = ArrayList<Any?>()

                // Each item takes the shared hasPay before conversion, so two items with hasPay 1
                // give a two-entry prList in the same order; "accountItems" itself stays in the
                // map.
                for (item in accountItems) {
                    item.hasPay = hasPay
                    items.add(item.toServer().toServerValue())
                }

                map["prList"] = items
            }

            // Only the exact pair billType 99 and ifNowPay 2 sets bizType to 1; any other
            // combination leaves bizType as the form produced it.
            if (map["billType"] == 99 && map["ifNowPay"] == 2) {
                map["bizType"] = 1
            }

            // Runs after every key is added, so null values from the form are stripped before the
            // request is built.
            MapRemoveNullUtil.removeNullValue(map)
            // The lambda builds the addAccount call for the final map, and images under
            // "proofImages" are uploaded with the billproof prefix.
            BaseSubmiter.submit(
                    context,
                    map, SubmitValueWithImagesToServer.Service { BaseHttpMethod.getInstance().create(AccountService::class.java).addAccount(it) },
                    BaseSubmiter.ISubmitSucceed<AddAccountResponse> { addAccountSucceed() }, null, 1,
                    BaseSubmiter.imageKey("proofImages", Uploader.Prefix.billproof)
            )
        }
    }

    private fun addAccountSucceed() {
        Toast.makeText(context, "记账成功", Toast.LENGTH_SHORT).show()
        activity?.finish()
    }

    override fun createPresent(): BasePresent<*>? {
        return null
    }


}
