/*
 * Subscribes to observables handed in by the caller and turns their results into calls on
 * EstateListView, using the context, view and fragment lifecycle provider given at construction.
 * getHouseCount picks the title and type filter from three counts and broadcasts the chosen
 * business type over the default EventBus. getEstates routes list data, or a failure, to the view
 * by the caller's HouseBizTypeEnum. No state is kept between calls, so the two requests can run in
 * any order.
 */
package com.brarato.service.present.base

import android.content.Context

import com.trello.rxlifecycle2.LifecycleProvider
import com.trello.rxlifecycle2.android.FragmentEvent
import com.brarato.app.enumpackage.EventBusEnum
import com.brarato.app.enumpackage.HouseBizTypeEnum
import com.brarato.app.ext.excute
import com.brarato.base.mvp.BasePresent
import com.brarato.base.response.CommonResponse
import com.brarato.base.service.callback.CommonSubscribe
import com.brarato.service.entity.FragmentHouseEvent
import com.brarato.service.entity.response.HouseCountResponse
import com.brarato.service.entity.response.SlideContentResponse
import com.brarato.service.view.base.EstateListView

import io.reactivex.Observable
import io.reactivex.functions.Consumer

import org.greenrobot.eventbus.EventBus

/**
 *
 * @Description:    执行有关房屋列表的操作
 */
class BaseEstateListPresent(private val mContext: Context, provider: LifecycleProvider<FragmentEvent>, private val mView: EstateListView) : BasePresent<EstateListView>(provider) {


    /**
     * 获取房屋/房间数量
     */
    fun getHouseCount(observableHouseCount: Observable<HouseCountResponse>?) {
        // A null observable is skipped, so no subscription starts and the view gets no callback.
        if (observableHouseCount != null) {
            // The count response reaches getCountSuccess through the consumer, and excute is given
            // the fragment lifecycle provider from BasePresent.
            observableHouseCount.excute(provider, CommonSubscribe.newInstanceWithOutProgress(mContext, Consumer { houseCountResponse -> getCountSuccess(houseCountResponse) }))
        }
    }

    /**
     * 获取房屋/房间数量成功的回调
     */
    private fun getCountSuccess(houseCountResponse: HouseCountResponse) {
        val aptCount = houseCountResponse.aptCount
        val roomCount = houseCountResponse.roomCount
        val buildingHouseCount = houseCountResponse.buildingHouseCount

        // Branches run from all three counts, to pairs, to single counts, so once the four
        // multi-count checks fail at most one count is nonzero. Example: apt 3, room 0, building 2
        // fails the first two checks and lands in the apartment plus building branch, which posts
        // HOUSE_HOUSE.
        if (aptCount != 0 && roomCount != 0 && buildingHouseCount != 0) {
            mView.showTitleRoom()
            mView.showTypeAll()
            EventBus.getDefault().post(FragmentHouseEvent(EventBusEnum.EVENTBUS_POPUPWINDOW_BIZTYPE_HOUSE_ROOM))
        } else if (aptCount != 0 && roomCount != 0) {
            mView.showTitleRoom()
            mView.showTypeAptRoom()
            EventBus.getDefault().post(FragmentHouseEvent(EventBusEnum.EVENTBUS_POPUPWINDOW_BIZTYPE_HOUSE_ROOM))
        } else if (aptCount != 0 && buildingHouseCount != 0) {
            mView.showTitleApt()
            mView.showTypeAptBuilding()
            EventBus.getDefault().post(FragmentHouseEvent(EventBusEnum.EVENTBUS_POPUPWINDOW_BIZTYPE_HOUSE_HOUSE))
        } else if (roomCount != 0 && buildingHouseCount != 0) {
            mView.showTitleRoom()
            mView.showTypeRoomBuilding()
            EventBus.getDefault().post(FragmentHouseEvent(EventBusEnum.EVENTBUS_POPUPWINDOW_BIZTYPE_HOUSE_ROOM))
        } else if (roomCount != 0) {
            mView.showTitleRoom()
            mView.showTypeRoom()
            EventBus.getDefault().post(FragmentHouseEvent(EventBusEnum.EVENTBUS_POPUPWINDOW_BIZTYPE_HOUSE_ROOM))
        } else if (aptCount != 0) {
            mView.showTitleApt()
            mView.showTypeApt()
            EventBus.getDefault().post(FragmentHouseEvent(EventBusEnum.EVENTBUS_POPUPWINDOW_BIZTYPE_HOUSE_HOUSE))
        } else if (buildingHouseCount != 0) {
            mView.showTitleBuilding()
            mView.showTypeBuilding()
            EventBus.getDefault().post(FragmentHouseEvent(EventBusEnum.EVENTBUS_POPUPWINDOW_BIZTYPE_HOUSE_BUILDING))
        } else {
            mView.showTitleRoom()
            mView.showTypeAll()
            EventBus.getDefault().post(FragmentHouseEvent(EventBusEnum.EVENTBUS_POPUPWINDOW_BIZTYPE_HOUSE_ROOM))
        }
    }

    /**
     * 获取所有房屋
     */
    fun getEstates(observableHouseCount: Observable<CommonResponse<SlideContentResponse>>?, houseBizTypeEnum: HouseBizTypeEnum) {
        if (observableHouseCount != null) {
            // The success consumer forwards the response and the caller's type; the second
            // consumer ignores its argument and only forwards the type to the failure handler.
            observableHouseCount.excute(provider, CommonSubscribe.newInstanceWithOutProgress(mContext, Consumer { response -> doNextStepAfterGetEstatesSuccess(response, houseBizTypeEnum) }, Consumer {
                doNextStepAfterGetEstatesFailed(houseBizTypeEnum)
            }))
        }
    }

    /**
     * 根据HouseBizTypeEnum来调用时
     */
    private fun doNextStepAfterGetEstatesSuccess(entity: CommonResponse<SlideContentResponse>, houseBizTypeEnum: HouseBizTypeEnum) {
        // Refresh and load end is signalled before any data is shown, for every type, including
        // ones with no matching branch.
        mView.onFinishFreshAndLoad()
        // Each type has its own adapter method; any other enum value only ends the refresh.
        when (houseBizTypeEnum) {
            HouseBizTypeEnum.HOUSE -> mView.showSlideAdapterHouseData(entity)
            HouseBizTypeEnum.ROOM -> mView.showSlideAdapterRoomData(entity)
            HouseBizTypeEnum.BUILDING -> mView.showSlideAdapterBuildingData(entity)
            else -> {
            }
        }
    }

    /**
     * 根据HouseBizTypeEnum来调用时
     */
    private fun doNextStepAfterGetEstatesFailed(houseBizTypeEnum: HouseBizTypeEnum) {
        // Mirrors the success handler: it ends the refresh, then switches house, room or building
        // to slide adapter 1, 2 or 3 in that order, with no response data.
        mView.onFinishFreshAndLoad()
        when (houseBizTypeEnum) {
            HouseBizTypeEnum.HOUSE -> mView.changeToSlideAdapter1()
            HouseBizTypeEnum.ROOM -> mView.changeToSlideAdapter2()
            HouseBizTypeEnum.BUILDING -> mView.changeToSlideAdapter3()
            else -> {
            }
        }
    }

}
