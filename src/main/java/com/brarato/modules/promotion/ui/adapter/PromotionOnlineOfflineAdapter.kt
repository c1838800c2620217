/*
 * Binds promotion house items to rows whose look depends on the list's status type, the online
 * flag and a flavor value set through setPromotionFlavorEnum. Each row registers the image, the
 * first right-hand block and the share block as child click targets. It also fills address,
 * commission, status label, checkbox, share block and a hint line. The hint shows failedReason in
 * primary colours, except on UNFINISH lists, where it shows uncompletedItem in yellow. Last,
 * PromotionFlavorUtil maps item and flavor to a status string, and a non-null result switches the
 * row into its loading state.
 */
package com.brarato.modules.promotion.ui.adapter

import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.support.v4.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.makeramen.roundedimageview.RoundedImageView
import com.brarato.BuildConfig
import com.brarato.R
import com.brarato.base.utils.AnimUtil
import com.brarato.app.ext.loadUrl
import com.brarato.ext.setDrawableStart
import com.brarato.ext.visible
import com.brarato.modules.promotion.data.PromotionFlavorEnum
import com.brarato.modules.promotion.data.PromotionStatusEnum
import com.brarato.modules.promotion.data.response.PromotionOnlineOfflineRep
import com.brarato.modules.promotion.utils.PromotionFlavorUtil

class PromotionOnlineOfflineAdapter(
    private val type: PromotionStatusEnum,
    private val isOnline: Boolean//是不是在线
) : BaseQuickAdapter<PromotionOnlineOfflineRep, BaseViewHolder>(R.layout.promotion_item_online_offline) {

    /**
     * Null until setPromotionFlavorEnum is called; while null, the share block stays hidden and
     * getStateStr receives null.
     */
    private var promotionFlavorEnum: PromotionFlavorEnum? = null
    override fun convert(helper: BaseViewHolder, item: PromotionOnlineOfflineRep) {
        // True for every status type but UNFINISH; it picks the hint line's text, colours and icon
        // and, together with isOnline, the checkbox visibility.
        val showExtra = type != PromotionStatusEnum.UNFINISH
        helper.addOnClickListener(R.id.roundedIv)
            .addOnClickListener(R.id.ll_right_first)
            .addOnClickListener(R.id.ll_share)
            .setText(R.id.tv_address, item.addressFull ?: "")
            .setText(R.id.description, item.houseInfoStr)
            .setText(R.id.tv_commission, "佣金" + item.commissionValue + "%")
            .setText(
                R.id.tv_state, when (item.houseStatus) {//状态 (1:空置;2:空置不可租;5:在租)
                    5 -> "在租中"
                    1 -> if (item.vacantDays == 0) "空置" else "空置${item.vacantDays}天"
                    2 -> "空房不可租"
                    else -> ""
                }
            )
            .setTextColor(
                R.id.tv_state,
                ContextCompat.getColor(
                    mContext,
                    if (item.houseStatus != 1) R.color.fontLight else R.color.primary
                )
            )
            .setChecked(R.id.cb_choice, item.isCheck)
            .setGone(R.id.cb_choice, showExtra || !isOnline)
            .setGone(R.id.tv_commission, item.commissionValue != null)
            .setGone(
                R.id.ll_share, when {
                    // Share is shown only in the Brarato flavor, for PROMOTION lists, with flavor
                    // TAPP or SHOP. Failing any one of these hides it.
                    BuildConfig.FLAVOR != "Brarato" ||
                            type != PromotionStatusEnum.PROMOTION ||
                            (promotionFlavorEnum != PromotionFlavorEnum.TAPP
                                    && promotionFlavorEnum != PromotionFlavorEnum.SHOP) -> false
                    else -> true
                }
            )


        helper.getView<TextView>(R.id.tv_extra).run {
            text = if (showExtra) item.failedReason else item.uncompletedItem
            setTextColor(
                ContextCompat.getColor(
                    mContext,
                    if (showExtra) R.color.primary else R.color.labelYellow
                )
            )
            setBackgroundResource(
                if (showExtra) R.drawable.corners_solid_primary008_r2
                else R.drawable.corners_solid_lableyellow008_r2
            )
            setDrawableStart(
                if (showExtra) R.drawable.ic_tips_warning_theme
                else R.drawable.ic_tips_warning_yellow
            )
            // Hidden when the chosen text is null or empty, so the colours and icon set above
            // appear only with a message.
            visible = if (showExtra) !item.failedReason.isNullOrEmpty()
            else !item.uncompletedItem.isNullOrEmpty()
        }


        helper.getView<RoundedImageView>(R.id.roundedIv).run {
            // Unlike PromotionAdapter, an empty thumbnail string also falls back to the
            // placeholder.
            if (item.thumbnail.isNullOrEmpty()) {
                setImageResource(R.drawable.temp_img)
            } else {
                loadUrl(item.thumbnail)
            }
        }
        // Runs on every bind, so a recycled row whose new status string is null is put back to a
        // hidden loading block and the normal checkbox style.
        unChangeStatus(helper, PromotionFlavorUtil.getStateStr(item, promotionFlavorEnum))
    }

    /**
     * A non-null statusStr shows the loading block with that text, starts the icon's rotation and
     * gives the checkbox a light background; null hides the block and restores checkbox_style.
     */
    private fun unChangeStatus(helper: BaseViewHolder, statusStr: String?) {
        val checkBox = helper.getView<CheckBox>(R.id.cb_choice)//checkBox
        val loading = helper.getView<LinearLayout>(com.brarato.fangzhuzhu.R.id.ll_loading)
        val loadingIv = helper.getView<ImageView>(R.id.iv_loading)
        val loadingName = helper.getView<TextView>(R.id.tv_loading)
        statusStr?.let {
            loading.visibility = View.VISIBLE
            checkBox.background = mContext.getDrawable(R.drawable.icon_choice_light)
            AnimUtil.rotate(loadingIv)
            loadingName.text = statusStr
        } ?: let {
            loading.visibility = View.GONE
            checkBox.background = mContext.getDrawable(R.drawable.checkbox_style)
        }


    }

    /**
     * Rows already bound keep the flavor they were drawn with, since this setter triggers no
     * redraw; convert reads the field only when a row binds.
     */
    fun setPromotionFlavorEnum(type: PromotionFlavorEnum) {
        this.promotionFlavorEnum = type
    }


}
