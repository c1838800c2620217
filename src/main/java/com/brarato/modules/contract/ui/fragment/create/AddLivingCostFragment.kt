/*
 * Lets the user enter several living costs in one session on top of the shared contract form
 * screen. Each valid entry becomes a LivingCost, is appended to the in-memory list, and the form
 * is reset for the next entry. The title-bar "完成" action adds the current entry only if it is
 * valid, then posts the whole list on EventBus and pops.
 */
package com.brarato.modules.contract.ui.fragment.create

import android.support.v4.content.ContextCompat
import android.view.View
import android.widget.TextView
import android.widget.Toast
import com.trello.rxlifecycle2.android.lifecycle.kotlin.bindToLifecycle
import com.brarato.R
import com.brarato.app.enumpackage.EventBusEnum
import com.brarato.app.ext.extIsNotValid
import com.brarato.base.widget.TitleBar
import com.brarato.modules.contract.ui.fragment.model.LivingCost
import com.brarato.service.entity.ActivityEvent
import com.brarato.ui.form.create.CreateLivingCostForm
import com.brarato.utils.StatusBarUtil
import org.greenrobot.eventbus.EventBus

class AddLivingCostFragment : BaseContractFragment() {
  private val livingCosts = ArrayList<LivingCost>()

  override fun viewDidCreated() {
    super.viewDidCreated()
    btnPreviewContract.visibility = View.GONE
    btnPreviewBill.visibility = View.GONE
    nextButton.text = "保存并继续添加"
    createForm()
  }

  override fun setTitleBar(titleBar: TitleBar) {
    titleBar.setTitle("新增生活费用")
    titleBar.removeAllActions()
    titleBar.hideStateBar(StatusBarUtil.StatusBarLightMode(_mActivity) == 0)
    val action = object : TitleBar.TextAction("完成") {
      override fun performAction(view: View) {
        // An invalid or partly filled form is ignored rather than blocking; the entries saved so
        // far are still posted.
        if (form.isValidForm().isEmpty()) {
          addLivingCostItem()
        }
        EventBus.getDefault()
            .post(ActivityEvent(
                EventBusEnum.EVENTBUS_ADD_LIVING_COST,
                livingCosts
            ))
        pop()
      }
    }
    titleBar.addAction(action)
    (titleBar.getViewByAction(action) as TextView)
        .setTextColor(ContextCompat.getColor(context, R.color.themeColor))
  }

  companion object {
    fun newInstance(): AddLivingCostFragment {
      return AddLivingCostFragment()
    }
  }

  private fun createForm() {
    CreateLivingCostForm.create(form, true)
  }

  override fun clickNext() {
    // The toast shows only when the entry passed validation and was queued for adding.
    if (addLivingCostItem()) {
      Toast.makeText(context, "保存成功，请继续添加", Toast.LENGTH_SHORT).show()
    }
  }

  private fun addLivingCostItem(): Boolean {
    if (form.extIsNotValid()) {
      return false
    }
    // bindToLifecycle ties the subscription to this fragment's lifecycle.
    form.getValue(false).bindToLifecycle(this)
        .subscribe {
          val item = LivingCost()
          item.formValueToLivingCost(it)
          livingCosts.add(item)
        }
    // Clearing the values and rebuilding the form gives the next entry a blank starting point.
    form.setValue(null)
    createForm()
    return true
  }
}
