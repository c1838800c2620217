package com.brarato.modules.house.ui.adapter

import android.support.v4.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.brarato.fangzhuzhu.R
import com.brarato.modules.house.service.entity.response.CityArea

class FilterCityAdapter(layoutResId: Int, data: List<CityArea>) :
        BaseQuickAdapter<CityArea, BaseViewHolder>(layoutResId, data) {
    override fun convert(helper: BaseViewHolder, item: CityArea) {
        helper.apply {
            // The choice icon is always hidden and the name always black, so no selected state is
            // drawn. IDs come from two R classes, com.brarato.R and com.brarato.fangzhuzhu.R.
            setGone(com.brarato.R.id.img_choice, false)
            setText(R.id.tv_name, item.name)
            setTextColor(R.id.tv_name, ContextCompat.getColor(mContext, com.brarato.R.color.black))
        }
    }
}
