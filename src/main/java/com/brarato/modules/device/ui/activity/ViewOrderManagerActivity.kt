/*
 * Detail screen for a booked viewing, built on BaseManagerActivity. It supplies the permission
 * checks, titles and labels, and reads the state from viewState. Every data call is passed on to
 * ManagerViewOrderPresenter through mPresent, so the requests are made by the presenter and not
 * here.
 */
package com.brarato.modules.device.ui.activity

import com.brarato.modules.device.service.presenter.ManagerViewOrderPresenter
import com.brarato.service.entity.response.ManagerInfoResponse
import com.brarato.service.manager.UserManager
import java.util.Date

/**
 * Function: 预约带看详情
 */
class ViewOrderManagerActivity : BaseManagerActivity<ManagerViewOrderPresenter>() {

    override fun hasPermissionTrackUser(): Boolean {
        // Permission code VIEWORDER_A, checked through UserManager.
        return UserManager.getInstance().hasPermission("VIEWORDER_A")
    }

    override fun hasPermissionAction(): Boolean {
        // Permission code VIEWORDER_J, checked through UserManager.
        return UserManager.getInstance().hasPermission("VIEWORDER_J")
    }

    override fun setTitleName(): CharSequence {
        return "预约带看详情"
    }

    override fun setState(it: ManagerInfoResponse): Int {
        // The state shown for a viewing is its viewState.
        return it.viewState
    }

    override fun setInfo(it: ManagerInfoResponse): String {
        // Returns an empty string, so this screen shows no extra info text.
        return ""
    }

    override fun setTimeStr(): String {
        return "期望带看时间"
    }

    override fun setVisitTimeStr(): String {
        return "预计带看时间"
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

    override fun createPresent(): ManagerViewOrderPresenter {
        return ManagerViewOrderPresenter(this, this, this)
    }
}
