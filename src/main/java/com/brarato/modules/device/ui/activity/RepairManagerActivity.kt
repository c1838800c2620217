/*
 * Repair-request detail screen that fills BaseManagerActivity's hooks with repair-specific labels,
 * permission codes and fields. Every action (loading info, changing the tracking user, visit time,
 * state or status, adding a record, loading action records) is passed straight to
 * ManagerRepairPresenter, which createPresent builds.
 */
package com.brarato.modules.device.ui.activity

import com.brarato.modules.device.service.presenter.ManagerRepairPresenter
import com.brarato.service.entity.response.ManagerInfoResponse
import com.brarato.service.manager.UserManager
import java.util.Date

class RepairManagerActivity : BaseManagerActivity<ManagerRepairPresenter>(){

    override fun setTitleName(): CharSequence {
        return "报修详情"
    }

    override fun setTimeStr(): String {
        return "期望上门时间"
    }
    override fun setVisitTimeStr(): String {
        return "预计上门时间"
    }

    override fun hasPermissionTrackUser(): Boolean {
        // "REPAIR_A" decides whether the tracking user can be changed, and "REPAIR_J" decides
        // whether actions are allowed.
        return UserManager.getInstance().hasPermission("REPAIR_A")
    }
    override fun hasPermissionAction(): Boolean {
        return UserManager.getInstance().hasPermission("REPAIR_J")
    }
    override fun setState(it: ManagerInfoResponse): Int {
        return it.repairState
    }
    override fun setInfo(it: ManagerInfoResponse): String {
        // With area "A", type "B" and item "C" this gives "A > B > C", and a null part shows as
        // "null" through string concatenation.
        return it.repairAreaName + " > " + it.repairTypeName + " > " + it.repairItemName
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

    override fun createPresent(): ManagerRepairPresenter {
        // The activity itself fills all three constructor arguments.
        return ManagerRepairPresenter(this, this, this)
    }
}
