package com.brarato.modules.customer.ui.popupwindow

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.PopupWindow

import com.brarato.R
import com.brarato.ui.popupwindow.BasePop

/**
 * Bottom pop-up for writing a follow-up record (layout follow_up_popup_window). Submitting hands the
 * comment and the follow-up action type to the listener, which sends it and dismisses the window.
 */
open class PopFollowUp(activity: Activity, private val iFollowUp: IFollowUp) : BasePop(activity) {

    /**
     * The actionType a follow-up record is sent with.
     */
    protected open val followType: Int = 6

    override fun initPop(view: View, popWindow: PopupWindow) {
        val editFollowUp = view.findViewById<EditText>(R.id.edit_follow_up)
        view.findViewById<View>(R.id.btn_follow_up).setOnClickListener {
            iFollowUp.follow(editFollowUp.text.toString().trim(), followType)
        }
    }

    interface IFollowUp {
        fun follow(comment: String, type: Int)
    }
}
