/*
 * Lets the user enter room items one after another on the same form. Each valid save turns the
 * form values into a RoomItem, adds it to a local list and rebuilds the form empty. The 完成 action
 * first saves the current form if it passes validation, then posts the whole list on EventBus and
 * closes the fragment. The next button saves and keeps the screen open for the next item.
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
import com.brarato.modules.contract.ui.fragment.model.RoomItem
import com.brarato.service.entity.ActivityEvent
import com.brarato.ui.form.create.CreateRoomItemForm
import com.brarato.utils.StatusBarUtil
import org.greenrobot.eventbus.EventBus

/**
 * 新增房间物品，完成时以 EVENTBUS_ADD_ROOM_ITEM 把新增的物品发给 RoomItemsFragment
 */
class AddRoomItemFragment : BaseContractFragment() {
  /**
   * Holds every item saved while this screen is open; this same list object is what the done
   * action posts.
   */
  private val roomItems = ArrayList<RoomItem>()

  override fun viewDidCreated() {
    super.viewDidCreated()
    btnPreviewContract.visibility = View.GONE
    btnPreviewBill.visibility = View.GONE
    nextButton.text = "保存并继续添加"
    createForm()
  }

  override fun setTitleBar(titleBar: TitleBar) {
    titleBar.setTitle("新增物品")
    titleBar.removeAllActions()
    titleBar.hideStateBar(StatusBarUtil.StatusBarLightMode(_mActivity) == 0)
    val action = object : TitleBar.TextAction("完成") {
      override fun performAction(view: View) {
        // An empty result counts as a valid form. A form that fails validation is dropped rather
        // than blocking the exit, and the list is posted even when it holds no items.
        if (form.isValidForm().isEmpty()) {
          addRoomItem()
        }
        EventBus.getDefault()
            .post(ActivityEvent(
                EventBusEnum.EVENTBUS_ADD_ROOM_ITEM,
                roomItems
            ))
        pop()
      }
    }
    titleBar.addAction(action)
    (titleBar.getViewByAction(action) as TextView)
        .setTextColor(ContextCompat.getColor(context, R.color.themeColor))
  }

  companion object {
    fun newInstance(): AddRoomItemFragment {
      return AddRoomItemFragment()
    }
  }

  private fun createForm() {
    CreateRoomItemForm.create(form, true)
  }

  override fun clickNext() {
    if (addRoomItem()) {
      Toast.makeText(context, "保存成功，请继续添加", Toast.LENGTH_SHORT).show()
    }
  }

  private fun addRoomItem(): Boolean {
    if (form.extIsNotValid()) {
      return false
    }
    form.getValue(false).bindToLifecycle(this)
        .subscribe {
          val item = RoomItem()
          item.formValueToRoomItem(it)
          roomItems.add(item)
        }
    // Clearing the values and creating the form again gives a blank form for the next item.
    form.setValue(null)
    createForm()
    return true
  }
}
