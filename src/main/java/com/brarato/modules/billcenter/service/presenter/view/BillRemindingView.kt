/*
 * A single callback hands the screen department level entries grouped as nested lists.
 */
package com.brarato.modules.billcenter.service.presenter.view

import com.brarato.modules.wallet.service.enity.response.DepartLevelResponse

interface BillRemindingView {
    /**
     * 添加完提醒更新相关的UI
     */
    fun setDepartLevelData(data: List<List<DepartLevelResponse>>)
}
