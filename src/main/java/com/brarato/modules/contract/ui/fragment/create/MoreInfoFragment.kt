/*
 * Shows the "more information" form from the base contract fragment, filled from the value of the
 * PushElement passed in the arguments. Finish validates the form, wraps its field map in a
 * MoreInfoValue on that element, and pops.
 */
package com.brarato.modules.contract.ui.fragment.create

import android.os.Bundle
import android.view.View
import com.brarato.app.ext.extIsNotValid
import com.brarato.base.widget.TitleBar
import com.brarato.form.model.PushElement
import com.brarato.modules.contract.ui.fragment.model.MoreInfoValue
import com.brarato.ui.form.create.CreateMoreInfoForm
import com.brarato.utils.StatusBarUtil
import io.reactivex.functions.Consumer

class MoreInfoFragment : BaseContractFragment() {

    companion object {
        fun newInstance(bundle: Bundle?): MoreInfoFragment {
            val f = MoreInfoFragment()
            f.arguments = bundle
            return f
        }
    }

    private var pushElement: PushElement<MoreInfoValue>? = null

    override fun viewDidCreated() {
        super.viewDidCreated()
        btnPreviewBill.visibility = View.GONE
        arguments?.let { bundle ->
            pushElement = bundle.getParcelable("pushElement")
        }
        nextButton.text = "完成"
        // Requires a "pushElement" argument; without it the non-null assertion throws.
        CreateMoreInfoForm.create(getForm(), pushElement!!.value)
    }

    override fun setTitleBar(titleBar: TitleBar) {
        titleBar.removeAllActions()
        titleBar.setTitle("更多信息")
        titleBar.hideStateBar((StatusBarUtil.StatusBarLightMode(_mActivity) == 0))
    }

    override fun clickNext() {
        // An invalid form stops here, so the fragment stays open.
        if (getForm().extIsNotValid()) {
            return
        }
        // Passing false to getValue still yields a map of field names to values, which becomes the
        // new MoreInfoValue.
        getForm().getValue(false).subscribe(Consumer<Map<String, Any>> { data ->
            pushElement?.apply {
                value = MoreInfoValue(data)
            }
        })

        pop()
    }
}
