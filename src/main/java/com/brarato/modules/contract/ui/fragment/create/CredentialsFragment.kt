/*
 * Edits the identity document details of a PushElement passed in the arguments. The form is built
 * from the element's required flag, the "isOwner" and "isImgRequired" arguments, and the element's
 * current value. On "完成" the form is validated first. If it yields no values the screen simply
 * pops. Otherwise the ID number is checked by document type, and the new value is written into the
 * element before popping.
 */
package com.brarato.modules.contract.ui.fragment.create

import android.os.Bundle
import android.view.View
import android.widget.Toast
import com.trello.rxlifecycle2.android.lifecycle.kotlin.bindToLifecycle
import com.brarato.app.ext.extIsNotValid
import com.brarato.base.widget.TitleBar
import com.brarato.form.model.PushElement
import com.brarato.modules.contract.ui.fragment.model.CredentialValue
import com.brarato.ui.form.create.CreateCredentialForm
import com.brarato.utils.IdCardUtils
import com.brarato.utils.StatusBarUtil
import io.reactivex.functions.Consumer

class CredentialsFragment : BaseContractFragment() {
    companion object {
        fun newInstance(bundle: Bundle?): CredentialsFragment {
            val fragment = CredentialsFragment()
            fragment.arguments = bundle
            return fragment

        }

    }

    private var pushElement: PushElement<CredentialValue?>? = null

    override fun viewDidCreated() {
        super.viewDidCreated()
        btnPreviewBill.visibility = View.GONE
        if (arguments != null) {
            // Without arguments this stays null, so the form is built as not required and with no
            // initial value, and no value is written back.
            pushElement = (arguments!!.getParcelable("pushElement") as PushElement<CredentialValue?>?)
        }
        nextButton.text = "完成"
        createForm()
    }


    override fun setTitleBar(titleBar: TitleBar) {
        titleBar.removeAllActions()
        titleBar.setTitle("证件信息")
        titleBar.hideStateBar(StatusBarUtil.StatusBarLightMode(_mActivity) == 0)
    }

    fun createForm() {
        var isOwner = false
        var isImgRequired = false
        if (arguments != null) {
            isOwner = arguments!!.getBoolean("isOwner")
            isImgRequired = arguments!!.getBoolean("isImgRequired")
        }
        CreateCredentialForm.create(form, pushElement?.isRequired ?: false, isOwner, isImgRequired, pushElement?.value)
    }

    override fun clickNext() {
        if (form.extIsNotValid()) {
            return
        }
        // The count blocks until the value stream completes. Zero values means nothing was
        // entered, so the screen closes and the element's value is left as it was.
        val blockingGet = form.getValue(false).count().blockingGet()
        if (blockingGet != null && blockingGet == 0L) {
            pop()
            return
        }
        form.getValue(false).bindToLifecycle(this).subscribe(Consumer {
            val credentialValue = CredentialValue(it)
            var idNum = credentialValue.idNum
            // The number is checked only when both a number and a document type are present.
            // Otherwise the value is accepted as is.
            if (idNum != null) {
                val idcardTypeData = credentialValue.idcardTypeData

                if (idcardTypeData != null) {
                    // Type "1" must pass the ID card check. Any other type only needs at least 4
                    // characters, so "123" is rejected and "1234" is accepted.
                    if (idcardTypeData.idcardTypeId == "1") {
                        if (!IdCardUtils.validateCard(idNum)) {
                            Toast.makeText(context, "请输入有效的身份证号码", Toast.LENGTH_SHORT).show()
                            // On a failed check the toast is shown and the screen stays open, with
                            // the element unchanged.
                            return@Consumer
                        }
                    } else if (idNum.length < 4) {
                        Toast.makeText(context, "请输入有效的证件号码", Toast.LENGTH_SHORT).show()
                        return@Consumer
                    }
                }
            }
            // The whole credential value replaces the element's previous value before the screen
            // closes.
            pushElement?.value = credentialValue
            pop()

        })
    }
}
