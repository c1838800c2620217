/*
 * Shows a "service not opened" empty state for one promotion channel and gives the user two ways
 * to reach support. The init block inflates the layout into this view and wires the contact button
 * to a two-item bottom sheet: one item places a call, the other copies an id. setPromotionFlavor
 * is the only public method, and it fills the image and hint text for the chosen
 * PromotionFlavorEnum. The contact button works as soon as the view is constructed, whether or not
 * a flavor has been set.
 */
package com.brarato.modules.promotion.ui.widget

import android.annotation.SuppressLint
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.support.annotation.DrawableRes
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentActivity
import com.brarato.R
import com.brarato.base.utils.ext.showMsg
import com.brarato.ext.makeCallWithPermission
import com.brarato.modules.promotion.data.PromotionFlavorEnum
import com.brarato.service.entity.bean.BottomSheetBean
import com.brarato.ui.widget.BottomSheetDialog

class FlavorNoSignTipView(context: Context, attrs: AttributeSet?) : RelativeLayout(context, attrs) {
    private var ivEmpty: ImageView
    private var tvHint: TextView

    init {
        // Passing true attaches the layout to this RelativeLayout, so the inflated views become
        // its children and the returned view is this.
        val inflate = LayoutInflater.from(context).inflate(R.layout.promotion_empty_view_not_open, this, true)
        ivEmpty = inflate.findViewById(R.id.iv_empty)
        tvHint = inflate.findViewById(R.id.tv_hint)
        // The first BottomSheetBean field is the tag that the dialog callback compares: tag 0
        // means call, and any other tag means copy.
        val pickItems: ArrayList<BottomSheetBean> = arrayListOf(
            BottomSheetBean(0, "拨打客服电话： 010-12345678"),
            BottomSheetBean(1, "点击复制客服微信： demo_support")
        )
        inflate.findViewById<TextView>(R.id.tv_connect).setOnClickListener {
            // Item 0 places a call, any other item copies the WeChat id
            BottomSheetDialog(context, pickItems, null) { _, tag ->
                if (tag == 0) {
                    if (context is FragmentActivity) {
                        context.makeCallWithPermission("010-12345678")
                    } else if (context is Fragment) {
                        context.makeCallWithPermission("010-12345678")
                    }
                } else {
                    // Copying only writes a plain-text clip under a generic label, then shows a
                    // short message as feedback.
                    val cmb = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                    cmb.setPrimaryClip(ClipData.newPlainText("simple text", "demo_support"))
                    showMsg("复制成功")
                }

            }.show()
        }
    }

    fun setPromotionFlavor(type: PromotionFlavorEnum?) {
        // A value of 0 stands for "no image chosen", and the check at the end relies on it. Only
        // XIANYU, BEIKE and JINGDONG map to an icon and a name. A null type or any other value,
        // such as TAPP, leaves the layout's existing image unchanged.
        var drawable = 0
        var typeName = ""
        if (type != null) {
            when (type) {
                PromotionFlavorEnum.XIANYU -> {
                    drawable = R.drawable.promotion_ic_market_xy
                    typeName = "闲鱼"
                }
                PromotionFlavorEnum.BEIKE -> {
                    drawable = R.drawable.promotion_ic_market_bk
                    typeName = "贝壳"
                }
                PromotionFlavorEnum.JINGDONG -> {
                    drawable = R.drawable.promotion_ic_market_jd
                    typeName = "京东"
                }
                else -> {
                }
            }
        }
        // This runs even when typeName is empty. For example, with TAPP the hint is still built,
        // just with no channel name in it.
        setContent(typeName)
        if (drawable != 0) {
            setDrawable(drawable)
        }
    }

    private fun setDrawable(@DrawableRes drawableResId: Int) {
        ivEmpty.setImageResource(drawableResId)
    }

    @SuppressLint("SetTextI18n")
    private fun setContent(typeName: String) {
        // The channel name appears twice in the sentence, and a line break comes before the second
        // half.
        tvHint.text = "您未开通" + typeName + "租房服务，暂时无法使用" + typeName + "\n推广，如需开通请联系我们"
    }
}
