/*
 * Opens one contract sub-form chosen by the "title" intent extra, builds it over the shared
 * recyclerView, and wires saveBtn to that form's onSave. viewDidCreated puts the title in the
 * toolbar and then picks a form by which listed substring the title contains. If no substring
 * matches, no form is built and saveBtn gets no listener. For the identity-document form, a
 * renewal hides the save button instead of wiring it.
 */
package com.brarato.modules.contract.new_contract.activity

import com.brarato.R
import com.brarato.base.ui.BaseActivity
import com.brarato.app.ext.setVisible
import com.brarato.modules.contract.new_contract.form.EmergencyForm
import com.brarato.modules.contract.new_contract.form.LivingCostForm
import com.brarato.modules.contract.new_contract.form.MateForm
import com.brarato.modules.contract.new_contract.form.MorePersonInfoForm
import com.brarato.modules.contract.new_contract.form.RoomItemForm
import com.brarato.modules.contract.new_contract.form.SignInfoForm
import com.brarato.modules.contract.new_contract.model.ContractAction
import kotlinx.android.synthetic.main.activity_simple_form.*

class SimpleFormActivity : BaseActivity() {
    // action type 2 is a renewal
    private val isRenew = ContractAction.type == 2

    override fun viewDidCreated() {
        val title = intent.getStringExtra("title")
        setToolbar(title)
        // Branches are tested top to bottom, so a title containing several of these substrings
        // opens only the first matching form.
        when {
            title.contains("证件信息") -> {
                morePersonInfo()
            }
            title.contains("紧急联系人") -> {
                emergency()
            }
            title.contains("同住人") -> {
                mates()
            }
            title.contains("生活费用") -> {
                livingCost()
            }
            title.contains("房间物品") -> {
                roomItems()
            }
            title.contains("签约信息") -> {
                signInfo()
            }
        }
    }

    private fun morePersonInfo() {
        val form = MorePersonInfoForm(this, recyclerView)
        // isRenew was read from ContractAction.type when this activity object was constructed, so
        // a later change to that type does not affect this check.
        if (isRenew) {
            saveBtn.setVisible(false)
        } else {
            saveBtn.setOnClickListener {
                form.onSave()
            }
        }
    }

    private fun emergency() {
        val form = EmergencyForm(this, recyclerView)
        // The listener captures this form instance, so every tap saves the same form the user has
        // been editing in recyclerView.
        saveBtn.setOnClickListener {
            form.onSave()
        }
    }

    private fun mates() {
        val form = MateForm(this, recyclerView)
        saveBtn.setOnClickListener {
            form.onSave()
        }
    }

    private fun livingCost() {
        val form = LivingCostForm(this, recyclerView)
        saveBtn.setOnClickListener {
            form.onSave()
        }
    }

    private fun roomItems() {
        val form = RoomItemForm(this, recyclerView)
        saveBtn.setOnClickListener {
            form.onSave()
        }
    }

    private fun signInfo() {
        val form = SignInfoForm(this, recyclerView)
        saveBtn.setOnClickListener {
            form.onSave()
        }
    }

    override fun buildView(): Int = R.layout.activity_simple_form
}
