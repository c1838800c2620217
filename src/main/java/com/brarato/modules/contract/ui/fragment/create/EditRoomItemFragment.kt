/*
 * Shows one room item in a form, editable or read-only. On save, the valid form values are written
 * back into the RoomItem passed in the arguments, and then the screen pops back. The arguments are
 * read before super.viewDidCreated so isEditable is known before the button and the form are set
 * up.
 */
package com.brarato.modules.contract.ui.fragment.create

import android.os.Bundle
import android.view.View
import com.trello.rxlifecycle2.android.lifecycle.kotlin.bindToLifecycle
import com.brarato.app.ext.extIsNotValid
import com.brarato.base.widget.TitleBar
import com.brarato.modules.contract.ui.fragment.model.RoomItem
import com.brarato.ui.form.create.CreateRoomItemForm
import com.brarato.utils.StatusBarUtil

/**
 * 编辑/查看一件房间物品。arguments: "roomItem" (RoomItem, changed in place), "isEditable"
 */
class EditRoomItemFragment : BaseContractFragment() {
  private var roomItem: RoomItem? = null
  private var isEditable = true

  companion object {
    fun newInstance(bundle: Bundle?): EditRoomItemFragment {
      val fragment = EditRoomItemFragment()
      fragment.arguments = bundle
      return fragment
    }
  }

  override fun viewDidCreated() {
    arguments?.let {
      // The item comes as a Serializable, unlike the Parcelable living cost; any other type under
      // this key makes the cast throw.
      roomItem = it.getSerializable("roomItem") as RoomItem?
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
    CreateRoomItemForm.create(form, isEditable)
    // Without a roomItem argument the form starts empty.
    roomItem?.let {
      form.setValue(it.toFormValue())
    }
  }

  override fun setTitleBar(titleBar: TitleBar) {
    titleBar.setTitle(if (isEditable) "编辑物品" else "物品")
    titleBar.removeAllActions()
    titleBar.hideStateBar(StatusBarUtil.StatusBarLightMode(_mActivity) == 0)
  }

  /**
   * The edited values are written back into the same RoomItem the list holds; the list redraws
   * when it becomes visible again.
   */
  override fun clickNext() {
    if (form.extIsNotValid()) {
      return
    }
    form.getValue(false).bindToLifecycle(this)
        .subscribe {
          // With no roomItem the values are discarded, but pop still runs, so the screen closes
          // either way.
          roomItem?.formValueToRoomItem(it)
          pop()
        }
  }
}
