/*
 * Lists meters so current readings can be typed through a custom numeric keyboard instead of the
 * system input method. Each row's EditText writes its text back into that row's inputScale and
 * isCuChanged, so the data list carries the entered readings. Tapping or focusing a field opens
 * the shared keyboard. Its move-up and move-down callbacks scroll to the neighbouring row and,
 * after a short delay, focus that row's field, which rewires the keyboard for it.
 */
package com.brarato.modules.device.ui.adapter.meter

import android.annotation.SuppressLint
import android.app.Activity
import android.os.Handler
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.text.InputType
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.widget.EditText
import android.widget.RelativeLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.brarato.R
import com.brarato.app.ext.keepDecimal
import com.brarato.modules.device.ui.activity.meter.RecorderMeterActivity
import com.brarato.service.entity.response.MeterRecorderInfoResponse
import com.brarato.ui.widget.DefaultTextWatcher
import com.brarato.utils.DateConvertUtils
import com.brarato.utils.KeyBoardUtils
import com.brarato.utils.KeyboardDeviceUtil
import org.jetbrains.anko.intentFor
import java.util.Date

class MeterListAdapter(private val activity: Activity, layoutResId: Int, data: MutableList<MeterRecorderInfoResponse>?)
    : BaseQuickAdapter<MeterRecorderInfoResponse, BaseViewHolder>(layoutResId, data) {
    /**自定义数字键盘工具类 */
    private var keyboardUtil: KeyboardDeviceUtil? = null
    @SuppressLint("SetTextI18n")
    override fun convert(helper: BaseViewHolder, item: MeterRecorderInfoResponse) {
        val edt_recorder = helper.getView<EditText>(R.id.edt_current_recorder)
        // Views are recycled, so the watcher from the previous binding is kept in the tag and
        // detached first; otherwise the setText below would fire it and overwrite another row's
        // inputScale.
        val tag = edt_recorder.tag
        if (tag is TextWatcher) {
            edt_recorder.removeTextChangedListener(tag)
        }
        if (item.inputScale != null) {
            edt_recorder.setText(item.inputScale.toString())
        } else {
            edt_recorder.setText("")
        }
        // Empty text clears the reading and marks it unchanged; other text is parsed with toFloat,
        // so "12.5" stores 12.5 and sets isCuChanged.
        val watcher = object : DefaultTextWatcher() {
            override fun afterTextChanged(s: Editable) {
                if (TextUtils.isEmpty(s.toString())) {
                    item.inputScale = null
                    item.isCuChanged = false
                } else {
                    item.inputScale = s.toString().toFloat()
                    item.isCuChanged = true
                }
            }
        }
        edt_recorder.addTextChangedListener(watcher)
        // Kept in the tag so the next binding of this recycled view can find and detach it.
        edt_recorder.tag = watcher
        edt_recorder.keepDecimal(3)
        // A row whose currDate, parsed as yyyy-MM-dd, is judged the same date as now hides the
        // input; a null or any other date shows it.
        if (item.currDate != null && DateConvertUtils.isSameDate(DateConvertUtils.stringToDate(item.currDate!!, "yyyy-MM-dd"), Date())) {
            edt_recorder.visibility = View.GONE
        } else {
            edt_recorder.visibility = View.VISIBLE
        }
        val addressFull = item.addressFull
        // The bind-time layoutPosition is captured here and later used as the starting row for the
        // keyboard's up and down moves.
        setOnTouch(edt_recorder, helper.layoutPosition, addressFull)
        helper.setText(R.id.tx_address2, item.address2)
        // A null scale shows fixed no-record text; otherwise the scale and unit are joined with no
        // space.
        helper.setText(R.id.tx_pre_recorder, if (item.scale == null) "无记录" else item.scale.toString() + item.unit)
        helper.getView<RelativeLayout>(R.id.re_detail).setOnClickListener {
            activity.startActivity(activity.intentFor<RecorderMeterActivity>("meterRecorder" to item))
        }
    }

    /**
     * TYPE_NULL keeps the system input method away; the keyboard opens on click as well as on
     * focus, since clicking an already focused field brings no focus change.
     */
    private fun setOnTouch(editText: EditText, adapterPosition: Int, addressFull: String?) {
        //屏蔽输入法
        editText.inputType = InputType.TYPE_NULL
        editText.setOnClickListener { initKeyboard(editText, adapterPosition, addressFull) }
        editText.onFocusChangeListener = View.OnFocusChangeListener { _, hasFocus ->
            if (hasFocus)
                initKeyboard(editText, adapterPosition, addressFull)
        }
    }

    private fun initKeyboard(editText: EditText, adapterPosition: Int, addressFull: String?) {
        KeyBoardUtils.closeKeyboard(mContext, editText)
        // The instance is fetched with the adapter's RecyclerView on every open, and both move
        // listeners are rebound so they use this row's position.
        keyboardUtil = KeyboardDeviceUtil.getInstance(mContext, recyclerView)
        keyboardUtil?.setOnMoveUpListener(object : KeyboardDeviceUtil.OnMoveUpListener {
            override fun moveUp() {
                // Clamped at 0: up from row 4 goes to 3, up from row 0 stays on 0.
                val position = if (adapterPosition > 0) adapterPosition - 1 else 0
                smoothMoveToPosition(recyclerView, position)
            }
        })
        keyboardUtil?.setOnMoveDownListener(object : KeyboardDeviceUtil.OnMoveDownListener {
            override fun moveDown() {
                // Clamped at the last index: with 10 rows, down from 3 goes to 4 and down from 9
                // stays on 9.
                val position = if (adapterPosition < data.size - 1) adapterPosition + 1 else data.size - 1
                smoothMoveToPosition(recyclerView, position)
            }
        })
        keyboardUtil?.setEditText(editText)
        keyboardUtil?.setTitleName(addressFull)
        keyboardUtil?.showKeyboard()
    }

    fun hideKeyboard() {
        keyboardUtil?.hideKeyboard()
    }

    /**
     * Scrolls an off-screen target into view or aligns an on-screen one, then schedules focus on
     * the target row.
     */
    private fun smoothMoveToPosition(mRecyclerView: RecyclerView, position: Int) {
        // 第一个可见位置
        val firstItem = mRecyclerView.getChildLayoutPosition(mRecyclerView.getChildAt(0))
        // 最后一个可见位置
        val lastItem = mRecyclerView.getChildLayoutPosition(mRecyclerView.getChildAt(mRecyclerView.childCount - 1))
        // For a target above or below the visible range, smoothScrollToPosition only brings the
        // row into view and does not align it.
        if (position < firstItem) {
            // 第一种可能:跳转位置在第一个可见位置之前
            Log.e("wsl", "第1种情况")
            mRecyclerView.smoothScrollToPosition(position)
        } else if (position <= lastItem) {
            // 第二种可能:跳转位置在第一个可见位置之后
            Log.e("wsl", "第2种情况")
            // The child index is the offset from the first visible row; e.g. first visible 3 and
            // target 5 give child 2, which is scrolled to sit sectioned_top below the list top.
            val movePosition = position - firstItem
            if (movePosition >= 0 && movePosition < mRecyclerView.childCount) {
                val top = mRecyclerView.getChildAt(movePosition).top
                mRecyclerView.smoothScrollBy(0, top - mContext.resources.getDimensionPixelSize(R.dimen.sectioned_top))
            }
        } else {
            // 第三种可能:跳转位置在最后可见项之后
            Log.e("wsl", "第3种情况")
            mRecyclerView.smoothScrollToPosition(position)
        }
        editFocus(position)
    }

    /**
     * The 100 ms delay gives the scroll time to lay out the row first; if the lookup gives null,
     * nothing is focused.
     */
    private fun editFocus(position: Int) {
        Handler().postDelayed({
            val editText = getViewByPosition(position, R.id.edt_current_recorder) as EditText?
            if (editText != null) {
                val addressFull = data[position].addressFull
                // Rewiring with the new position makes the next up or down move start from this
                // row, and requestFocus triggers the focus listener that opens the keyboard.
                setOnTouch(editText, position, addressFull)
                editText.isFocusable = true
                editText.isFocusableInTouchMode = true
                editText.requestFocus()
            }
        }, 100)
    }
}
