/*
 * Drives an estate list screen from two requests, each run through execute with the fragment
 * lifecycle provider and a subscriber that shows no progress. The count request picks the title
 * and type filter the view shows and posts the matching biz type event on the default EventBus.
 * The list request routes its response, or its failure, to the view method for the given
 * HouseBizTypeEnum. A null Observable is skipped silently.
 */
package com.brarato.modules.device.service.present

import com.trello.rxlifecycle2.LifecycleProvider
import com.trello.rxlifecycle2.android.FragmentEvent
import com.brarato.base.mvp.BasePresent
import com.brarato.base.service.callback.CommonSubscribe
import com.brarato.app.enumpackage.EventBusEnum
import com.brarato.ext.execute
import com.brarato.modules.device.service.present.view.EstateListView
import com.brarato.app.enumpackage.HouseBizTypeEnum
import com.brarato.service.entity.FragmentHouseEvent
import com.brarato.base.response.CommonResponse
import com.brarato.service.entity.response.HouseCountResponse
import com.brarato.service.entity.response.SlideContentResponse

import io.reactivex.Observable
import io.reactivex.functions.Consumer

import org.greenrobot.eventbus.EventBus

/**
 * 房源列表，的，基础，Presenter
 *
 */
class BaseEstateListPresenter(provider: LifecycleProvider<FragmentEvent>, private val mView: EstateListView) : BasePresent<EstateListView>(provider) {

    /**
     * function: 获取房源的个数
     * @param observableHouseCount  房源个数请求
     */
    fun getHouseCount(observableHouseCount: Observable<HouseCountResponse>?) {
        if (observableHouseCount != null) {
            val provider = this.provider
            // Only a success consumer is given, so a failed count request changes no title, type
            // filter or event here.
            val subscribe = CommonSubscribe.newInstanceWithOutProgress(Consumer<HouseCountResponse> { houseCountResponse -> getCountSuccess(houseCountResponse) })
            observableHouseCount.execute(provider,subscribe)
        }
    }


    /**
     * Branches run from all three counts non-zero, through pairs, to single counts, and the first
     * match wins. For example, apt 3, room 0 and building 2 take the third branch: apt title,
     * apt-building types and the HOUSE event. All zero falls to the else branch, which matches the
     * all-non-zero case. Apt alone or apt with building posts HOUSE, building alone posts
     * BUILDING, and every other case posts ROOM.
     */
    private fun getCountSuccess(houseCountResponse: HouseCountResponse) {
        val aptCount = houseCountResponse.aptCount
        val roomCount = houseCountResponse.roomCount
        val buildingHouseCount = houseCountResponse.buildingHouseCount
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
     * The enum is captured by both callbacks, so a response or error reaches the branch for the
     * type that was requested.
     */
    fun getEstates(observableHouseCount: Observable<CommonResponse<SlideContentResponse>>?, houseBizTypeEnum: HouseBizTypeEnum) {
        if (observableHouseCount != null) {
            val provider = this.provider
            val subscribe = CommonSubscribe.newInstanceWithOutProgress(Consumer<CommonResponse<SlideContentResponse>> {
                this.doNextStepAfterGetEstatesSuccess(it, houseBizTypeEnum)
            }, Consumer<Throwable> {
                doNextStepAfterGetEstatesFailed(houseBizTypeEnum)
            })
            observableHouseCount.execute(provider,subscribe)
        }
    }


    private fun doNextStepAfterGetEstatesSuccess(entity: CommonResponse<SlideContentResponse>, houseBizTypeEnum: HouseBizTypeEnum) {
        // Called before any data is shown, so refresh and load-more indicators stop whether or not
        // the adapter changes.
        mView.onFinishFreshAndLoad()
        when (houseBizTypeEnum) {
            HouseBizTypeEnum.HOUSE -> mView.showSlideAdapterHouseData(entity)
            HouseBizTypeEnum.ROOM -> mView.showSlideAdapterRoomData(entity)
            HouseBizTypeEnum.BUILDING -> mView.showSlideAdapterBuildingData(entity)
        }
    }


    /**
     * On failure no data is passed on; the view only switches to the slide adapter numbered for
     * the requested type.
     */
    private fun doNextStepAfterGetEstatesFailed(houseBizTypeEnum: HouseBizTypeEnum) {
        mView.onFinishFreshAndLoad()
        when (houseBizTypeEnum) {
            HouseBizTypeEnum.HOUSE -> mView.changeToSlideAdapter1()
            HouseBizTypeEnum.ROOM -> mView.changeToSlideAdapter2()
            HouseBizTypeEnum.BUILDING -> mView.changeToSlideAdapter3()
        }
    }
}
