/*
 * Builds a 144dp-wide drop-down menu of house actions from popup_house_detail and shows it at the
 * top end of the activity window, just below the action-bar height. The init block creates the
 * content view once, so the item visibility chosen from type stays fixed for the popup's life.
 * show stores the listener and dims the whole window to half alpha. Each item click forwards to
 * that listener and dismisses, and the dismiss listener restores full alpha.
 */
package com.brarato.modules.house.detail.view

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.res.Resources
import android.graphics.drawable.ColorDrawable
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import com.brarato.R
import com.brarato.app.ext.setVisible
import com.brarato.modules.filtermenu.data.HouseBizTypeEnum

class HouseEditMenu(
    @field:SuppressLint("StaticFieldLeak") val context: Context,
    val type: Int
) :
    PopupWindow(context) {

    private var listener: OnMenuItemClickListener? = null

    /**
     * addRoom is hidden for every type; HOUSE also hides delRoom, BUILDING hides delSuit, and
     * preview is never hidden.
     */
    private fun onCreate(): View {
        val rootView =
            LayoutInflater.from(context).inflate(R.layout.popup_house_detail, null, false)
        val addRoomView = rootView.findViewById<TextView>(R.id.addRoom)
        addRoomView.setVisible(false)
        if (type == HouseBizTypeEnum.HOUSE.typeId) {
            rootView.findViewById<TextView>(R.id.addRoom).setVisible(false)
            rootView.findViewById<TextView>(R.id.delRoom).setVisible(false)
        }
        if (type == HouseBizTypeEnum.BUILDING.typeId) {
            rootView.findViewById<TextView>(R.id.delSuit).setVisible(false)
        }

        // listener is only set by show, so the calls stay null-safe.
        rootView.findViewById<TextView>(R.id.preview).setOnClickListener {
            listener?.onPreview()
            this.dismiss()
        }

        rootView.findViewById<TextView>(R.id.addRoom).setOnClickListener {
            listener?.onAddRoom()
            this.dismiss()
        }

        rootView.findViewById<TextView>(R.id.delRoom).setOnClickListener {
            listener?.onDeleteRoom()
            this.dismiss()
        }

        rootView.findViewById<TextView>(R.id.delSuit).setOnClickListener {
            listener?.onDeleteSuit()
            this.dismiss()
        }
        return rootView
    }

    fun show(listener: OnMenuItemClickListener) {
        setBackgroundAlpha(0.5f)
        this.listener = listener
        // Without an Activity nothing is shown; the listener is still stored, and the earlier
        // dimming call did nothing.
        if (context is Activity) {
            showAtLocation(
                context.window.decorView,
                Gravity.END or Gravity.TOP,
                0,
                getActionBarHeight().toInt()
            )
        }
    }

    private fun getActionBarHeight(): Float {
        // Reads actionBarSize from the theme; a theme without it yields 0, which puts the popup at
        // the very top. The TypedArray is recycled after reading.
        val tv = context.obtainStyledAttributes(intArrayOf(android.R.attr.actionBarSize))
        val actionBarHeight = tv.getDimension(0, 0f)
        tv.recycle()
        return actionBarHeight
    }

    /**
     * Uses the system display metrics, not the context's; for example, 144dp at density 2.0 gives
     * 288px.
     */
    private fun dp2px(dp: Float): Float {
        return TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, dp, Resources.getSystem().displayMetrics
        )
    }

    init {
        width = dp2px(144f).toInt()
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        contentView = onCreate()
        animationStyle = R.style.popwin_anim_style
        setBackgroundDrawable(ColorDrawable())
        isOutsideTouchable = true
        isFocusable = true
        isTouchable = true
        // Pairs with the 0.5 alpha set in show, so every dismissal, whether from an item click or
        // an outside touch, undims the window.
        setOnDismissListener { setBackgroundAlpha(1.0f) }
    }

    private fun setBackgroundAlpha(bgAlpha: Float) {
        if (context is Activity) {
            val lp = context.window.attributes
            lp.alpha = bgAlpha
            context.window.attributes = lp
        }
    }

    interface OnMenuItemClickListener {
        /**
         * 预览点击
         */
        fun onPreview()

        /**
         * 新增房间点击
         */
        fun onAddRoom()

        /**
         * 删除房间点击
         */
        fun onDeleteRoom()

        /**
         * 删除房源点击
         */
        fun onDeleteSuit()
    }
}
