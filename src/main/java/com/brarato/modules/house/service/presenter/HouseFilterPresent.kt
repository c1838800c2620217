/*
 * Fetches the counts of three listing categories and tells the filter view which combination of
 * type options to show. getHouseCount subscribes through the lifecycle provider without a progress
 * indicator. On success, getCountSuccess always calls loadSuccess on the view first and then picks
 * exactly one show method.
 */
package com.brarato.modules.house.service.presenter

import android.content.Context

import com.trello.rxlifecycle2.LifecycleProvider
import com.brarato.base.mvp.BasePresenter
import com.brarato.service.model.BaseHttpMethod
import com.brarato.base.service.callback.CommonSubscribe
import com.brarato.ext.execute
import com.brarato.modules.house.service.api.HouseService
import com.brarato.modules.house.service.presenter.view.HouseFilterView
import com.brarato.service.entity.response.HouseCountResponse

import io.reactivex.functions.Consumer

class HouseFilterPresent(private val mContext: Context, private val mView: HouseFilterView, provider: LifecycleProvider<*>) :
    BasePresenter<HouseFilterView>(provider) {

    fun getHouseCount() {
        val houseService = BaseHttpMethod.getInstance().create(HouseService::class.java)
        val observable = houseService.housesCount
        // The callback passes the whole response to getCountSuccess. Nothing here handles an error
        // result.
        observable.execute(provider, CommonSubscribe.newInstanceWithOutProgress(Consumer<HouseCountResponse> { this.getCountSuccess(it) }))
    }

    private fun getCountSuccess(houseCountResponse: HouseCountResponse) {
        val aptCount = houseCountResponse.aptCount
        val roomCount = houseCountResponse.roomCount
        val buildingHouseCount = houseCountResponse.buildingHouseCount
        mView.loadSuccess()
        // The three-way check comes first, then the pairs, then the singles. For example, apt=5,
        // room=0, building=3 fails the first two checks and lands on showTypeAptBuilding.
        if (aptCount != 0 && roomCount != 0 && buildingHouseCount != 0) {
            mView.showTypeAll()
        } else if (aptCount != 0 && roomCount != 0) {
            mView.showTypeAptRoom()
        } else if (aptCount != 0 && buildingHouseCount != 0) {
            mView.showTypeAptBuilding()
        } else if (roomCount != 0 && buildingHouseCount != 0) {
            mView.showTypeRoomBuilding()
        } else if (roomCount != 0) {
            mView.showTypeRoom()
        } else if (aptCount != 0) {
            mView.showTypeApt()
        } else if (buildingHouseCount != 0) {
            mView.showTypeBuilding()
        } else {
            // All three counts being zero reaches this branch and gives the same layout as all
            // three being nonzero.
            mView.showTypeAll()
        }
    }
}
