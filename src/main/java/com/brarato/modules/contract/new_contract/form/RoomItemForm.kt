/*
 * Edits a RoomItem's condition and remark, taking the item from the launching intent and returning
 * it as the activity result. The constructor reads the item and create builds the elements, whose
 * valueChange callbacks write into roomItem.
 */
package com.brarato.modules.contract.new_contract.form

import android.app.Activity.RESULT_OK
import android.content.Intent
import android.support.v7.widget.RecyclerView
import com.brarato.base.ui.BaseActivity
import com.brarato.base.utils.ext.showMsg
import com.brarato.form.helper.Form
import com.brarato.form.model.Element
import com.brarato.form.model.TextAreaElement
import com.brarato.modules.contract.new_contract.bean.RoomItem
import com.brarato.ui.form.DividerElement
import com.brarato.ui.form.SwitcherElement
import java.io.Serializable

class RoomItemForm(val activity: BaseActivity, val recyclerView: RecyclerView) {

  private val form = Form(activity, recyclerView)
  private val roomItem: RoomItem

  init {
    // The launching intent must carry a RoomItem under the "RoomItem" key.
    roomItem = activity.intent.getSerializableExtra("RoomItem") as RoomItem
    create()
  }

  fun create() {
    val items = mutableListOf<Element<*>>()
    items += DividerElement.gap()
    run {
      items += SwitcherElement<Int>("way")
          .setOptions(1, 2)
          .setOptionToString {
            // Any value but 1 shows the second label; a cleared selection stores 1.
            when (it) {
              1    -> "完好"
              else -> "损坏"
            }
          }
          .valueChange { roomItem.way = it.value ?: 1 }
          .setValue(roomItem.way)
          .setTitle("状态")
    }
    run {
      items += TextAreaElement.createInstance("remark")
          .setHint("房间物品描述")
          .valueChange { roomItem.remark = it.value }
          .setValue(roomItem.remark)
          .setTitle("备注")
    }
    form.replaceElements(items)
  }

  /**
   * No rules are registered, so saving never validates and always returns the item under the same
   * "RoomItem" key.
   */
  fun onSave() {
    form.forEach { it.clearFocus() }
    val intent = Intent()
    intent.putExtra("RoomItem", roomItem as Serializable)
    activity.setResult(RESULT_OK, intent)
    showMsg("保存成功")
    activity.finish()
  }
}
