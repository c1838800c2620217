/*
 * Shows a centred promotion dialog. Tapping the top card closes it, stores -1 under the
 * promotionTip9 preference key and opens PromotionActivity. The blank area and the cancel view
 * only close it.
 */
package com.brarato.ui.widget

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import com.brarato.R
import com.brarato.utils.SharedPreferencesUtils
import com.brarato.dialog.center_dialog.CenterDialog
import com.brarato.modules.promotion.ui.activity.PromotionActivity
import com.brarato.ui.widget.rclayout.RCRelativeLayout
import org.jetbrains.anko.startActivity

class XianYuActivityDialog(context: Context) : CenterDialog(context, LayoutInflater.from(context).inflate(R.layout.dialog_xianyu_activity, null), true, true) {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Views are looked up after super.onCreate, once the layout handed to CenterDialog has
        // been set.
        findViewById<RCRelativeLayout>(R.id.rc_top).setOnClickListener {
            dismiss()
            // The value is written on every tap of the card, after dismiss and before the activity
            // starts, using the dialog's context.
            SharedPreferencesUtils.put(context, "promotionTip9", -1)
            context.startActivity<PromotionActivity>()
        }

        findViewById<RelativeLayout>(R.id.v_blank).setOnClickListener {
            dismiss()
        }

        findViewById<View>(R.id.v_cancel).setOnClickListener {
            dismiss()
        }
    }
}
