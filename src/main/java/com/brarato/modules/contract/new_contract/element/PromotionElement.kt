/*
 * Shows a title and up to two lines of promotion text as a form row with no decoration. setDesc
 * copies a channel's tag and desc into the element. convert shows each line only when its text is
 * non-empty, so setDesc must be called before the row is bound.
 */
package com.brarato.modules.contract.new_contract.element

import android.widget.TextView
import com.chad.library.adapter.base.BaseViewHolder
import com.brarato.R
import com.brarato.app.ext.setVisible
import com.brarato.form.model.Element
import com.brarato.service.entity.response.ChannelResponse

class PromotionElement(tag: String) : Element<String>(tag, "PromotionElement".hashCode()) {

    private var desc: String? = null
    private var discount: Int = 0
    private var fishDesc: String? = null

    init {
        setLayoutId(R.layout.element_promotion)
        setDecoration(false)
    }

    override fun convert(holder: BaseViewHolder) {
        super.convert(holder)
        val txtView = holder.itemView.findViewById<TextView>(R.id.addressTxt)
        val promotionTxt = holder.itemView.findViewById<TextView>(R.id.promotionTxt)
        val tipTxt = holder.itemView.findViewById<TextView>(R.id.tipTxt)
        // Null and "" both hide the line.
        promotionTxt.setVisible(fishDesc?.isNotEmpty() == true)
        tipTxt.setVisible(desc?.isNotEmpty() == true)
        txtView.text = title
        promotionTxt.text = fishDesc
        tipTxt.text = desc
    }

    /**
     * @see setDesc
     */
    @Deprecated("用setDesc方法代替")
    fun setDiscount(discount: Int): PromotionElement {
        this.discount = discount
        return this
    }

    /**
     * A null response clears both texts, which hides both lines at the next bind.
     */
    fun setDesc(channelResponse: ChannelResponse?): PromotionElement {
        this.fishDesc = channelResponse?.tag
        this.desc = channelResponse?.desc
        return this
    }


}
