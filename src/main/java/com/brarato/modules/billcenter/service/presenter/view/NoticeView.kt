/*
 * Lets a presenter ask a notice list to reload its first page.
 */
package com.brarato.modules.billcenter.service.presenter.view

interface NoticeView {

    /**
     * 刷新第一页
     */
    fun refreshFirstPage()

}
