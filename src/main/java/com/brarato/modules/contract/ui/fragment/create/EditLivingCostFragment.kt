/*
 * Shows one living cost in a form, editable or read-only. On save, the valid form values are
 * written back into the LivingCost passed in the arguments, and then the screen pops back. The
 * arguments are read before super.viewDidCreated so isEditable is known before the button and the
 * form are set up.
 */
package com.brarato.modules.contract.ui.fragment.create

import android.os.Bundle
import android.view.View
import com.trello.rxlifecycle2.android.lifecycle.kotlin.bindToLifecycle
import com.brarato.app.ext.extIsNotValid
import com.brarato.base.widget.TitleBar
import com.brarato.modules.contract.ui.fragment.model.LivingCost
import com.brarato.ui.form.create.CreateLivingCostForm
import com.brarato.utils.StatusBarUtil

/**
 * 编辑/查看一项生活费用。arguments: "livingCost" (LivingCost, changed in place), "isEditable"
 */
class EditLivingCostFragment : BaseContractFragment() {
  private var livingCost: LivingCost? = null
  private var isEditable = true

  companion object {
    fun newInstance(bundle: Bundle?): EditLivingCostFragment {
      val fragment = EditLivingCostFragment()
      fragment.arguments = bundle
      return fragment
    }
  }

  override fun viewDidCreated() {
    arguments?.let {
      livingCost = it.getParcelable("livingCost")
      isEditable = it.getBoolean("isEditable", true)
    }
    super.viewDidCreated()
    btnPreviewContract.visibility = View.GONE
    btnPreviewBill.visibility = View.GONE
    nextButton.text = "保存"
    // Read-only mode hides the save button, so clickNext cannot be triggered from it.
    if (!isEditable) {
      nextButton.visibility = View.GONE
    }
    CreateLivingCostForm.create(form, isEditable)
    // Without a livingCost argument the form starts empty.
    livingCost?.let {
      form.setValue(it.toFormValue())
    }
  }

  override fun setTitleBar(titleBar: TitleBar) {
    titleBar.setTitle(if (isEditable) "编辑生活费用" else "生活费用")
    titleBar.removeAllActions()
    titleBar.hideStateBar(StatusBarUtil.StatusBarLightMode(_mActivity) == 0)
  }

  /**
   * The edited values are written back into the same LivingCost the list holds; the list redraws
   * when it becomes visible again.
   */
  override fun clickNext() {
    if (form.extIsNotValid()) {
      return
    }
    form.getValue(false).bindToLifecycle(this)
        .subscribe {
          // With no livingCost the values are discarded, but pop still runs, so the screen closes
          // either way.
          livingCost?.formValueToLivingCost(it)
          pop()
        }
  }
}
