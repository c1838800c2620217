/*
 * Builds the list of receipt types shown for owner or tenant contracts from the stored preferences
 * and picks a default among them.
 */
package com.brarato.modules.contract.new_contract.model

import com.brarato.service.manager.UserManager
import com.brarato.service.entity.response.PreferencesResponse

/**
 * 收款类型配置类
 */


class ReceiveType {

    private val typeList: PreferencesResponse.ReceTypeBean? =
        UserManager.getInstance().preference?.receType

    var defaultType: PreferencesResponse.ReceTypeListBean? = null

    /**
     * defaultType is the last isHobby item, or else the first shown item. It is never cleared, so
     * a later call only replaces it when that list has a flagged item.
     */
    fun getOptions(isOwner: Boolean): List<PreferencesResponse.ReceTypeListBean> {

        val array = ArrayList<PreferencesResponse.ReceTypeListBean>()

        val types = if (isOwner) typeList?.flReceTypeList else typeList?.fmReceTypeList

        types?.forEach {

            if (it.isShow) array.add(it)
            if (it.isHobby) {
                defaultType = it
            }
        }

        if (defaultType == null) {
            defaultType = array.firstOrNull()
        }

        return array
    }
}
