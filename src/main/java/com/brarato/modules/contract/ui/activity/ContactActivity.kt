/*
 * Screen for editing an emergency contact. It is prefilled from a ContactValue passed in the
 * intent, and it posts the edited values back over EventBus. Save works only when the form is
 * valid. Closing from the title bar asks for confirmation first.
 */
package com.brarato.modules.contract.ui.activity

import android.graphics.Color
import android.view.View
import com.afollestad.materialdialogs.MaterialDialog
import com.brarato.R
import com.brarato.app.enumpackage.EventBusEnum
import com.brarato.form.ext.extIsNotValid
import com.brarato.modules.contract.ui.form.ContactForm
import com.brarato.modules.contract.ui.fragment.model.ContactValue
import com.brarato.service.entity.ActivityEvent
import com.brarato.ui.base.BaseFormActivity
import org.greenrobot.eventbus.EventBus

class ContactActivity : BaseFormActivity() {

    private var contactValue: ContactValue? = null

    override fun viewDidCreated() {
        super.viewDidCreated()
        // The validity check guards the save, so an invalid form neither posts an event nor closes
        // the screen.
        nextButton.setOnClickListener {
            if (!form.extIsNotValid()) {
                // Each emitted value is wrapped in a new ContactValue and posted under
                // EVENTBUS_CONTRACT_CONTACT for whichever subscriber handles that key.
                form.getValue(false).subscribe {
                    EventBus.getDefault()
                            .post(ActivityEvent(EventBusEnum.EVENTBUS_CONTRACT_CONTACT, ContactValue(it)))
                }
                finish()
            }
        }
        initTitleBar()
        // The launching intent must carry a ContactValue under "contact"; if it is absent, this
        // non-null cast throws.
        contactValue = intent.getSerializableExtra("contact") as ContactValue
        nextButton.text = "保存"
        // Fills the form's fields from the contact passed in, so existing data shows before
        // editing.
        ContactForm.create(form, contactValue!!)
    }

    private fun initTitleBar() {
        titleBar.defaultWhiteStyle2(this, "",
                "紧急联系人", "", View.OnClickListener {
            // Only the positive button finishes the activity; the negative button just dismisses
            // the dialog and keeps the entered data.
            MaterialDialog.Builder(context).title("提醒")
                    .content("关闭会导致当前填写的所有内容丢失")
                    .negativeText("取消").negativeColor(Color.GRAY)
                    .positiveText("确定").onPositive { _, _ ->
                        finish()
                    }.show()
        }, null)
        titleBar.setLeftImageResource(R.drawable.icon_black_back)
    }
}
