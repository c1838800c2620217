/*
 * Shows the detail screen of one cleaning record by filling in the cleaning-specific parts of the
 * shared manager screen: permission codes, titles, field labels and the value mappings. Every load
 * or change request is passed straight to a ManagerCleanPresenter, which createPresent builds with
 * this activity for all three constructor arguments.
 */
package com.brarato.modules.device.ui.activity

import com.brarato.modules.device.service.presenter.ManagerCleanPresenter
import com.brarato.service.entity.response.ManagerInfoResponse
import com.brarato.service.manager.UserManager
import java.util.Date

/**
 * Function: 保洁详情
 */

class CleanManagerActivity : BaseManagerActivity<ManagerCleanPresenter>() {
    /**
     * Reassigning the tracking user requires "CLEAN_A", and the other actions require "CLEAN_J".
     */
    override fun hasPermissionTrackUser(): Boolean {
        return UserManager.getInstance().hasPermission("CLEAN_A")
    }

    override fun hasPermissionAction(): Boolean {
        return UserManager.getInstance().hasPermission("CLEAN_J")
    }

    override fun setTitleName(): CharSequence {
        return "保洁详情"
    }

    /**
     * The record's priority is what the base screen shows as its state.
     */
    override fun setState(it: ManagerInfoResponse): Int {
        return it.priority
    }

    override fun setInfo(it: ManagerInfoResponse): String {
        // A missing cleaning type name is shown as an empty string instead of null.
        return it.cleanTypeName ?: ""
    }

    override fun getInfo(id: Int) {
        mPresent.getInfo(id)
    }

    override fun changeTrackUser(id: Int, employeeId: Int) {
        mPresent.changeTrackUser(id, employeeId)
    }

    override fun changeVisitTime(id: Int, date: Date) {
        mPresent.changeVisitTime(id, date)
    }

    override fun changeState(id: Int, state: Int) {
        mPresent.changeState(id, state)
    }

    override fun changeStatus(id: Int, status: Int) {
        mPresent.changeStatus(id, status)
    }

    override fun addRecorder(id: Int, comment: String) {
        mPresent.addRecorder(id, comment)
    }

    override fun getActionRecorder(id: Int) {
        mPresent.getActionRecorder(id)
    }

    override fun createPresent(): ManagerCleanPresenter {
        return ManagerCleanPresenter(this, this, this)
    }


    override fun setTimeStr(): String {
        return "期望上门时间"
    }

    override fun setVisitTimeStr(): String {
        return "预计上门时间"
    }

}
