package com.brarato.modules.device.service.present.view;

import com.brarato.base.response.CommonResponse;
import com.brarato.service.entity.response.SlideContentResponse;

/**
 * Callbacks the estate-list presenter drives on its screen: switch the drawer among three list
 * adapters, choose which tenement types the picker offers, set the title, stop the refresh
 * indicator, and show loaded house, room or building lists.
 */
public interface EstateListView {

    /**
     * In BaseEstateListFragment the three adapters are house, room and building, in that order.
     */
    void changeToSlideAdapter1();

    void changeToSlideAdapter2();

    void changeToSlideAdapter3();

    void showTypeAll();

    void showTypeAptRoom();

    void showTypeAptBuilding();

    void showTypeRoomBuilding();

    void showTypeRoom();

    void showTypeApt();

    void showTypeBuilding();


    void showTitleApt();

    void showTitleRoom();

    void showTitleBuilding();

    void onFinishFreshAndLoad();

    /**
     * Each show method receives the whole response for one type and rebuilds that type's list.
     */
    void showSlideAdapterBuildingData(CommonResponse<SlideContentResponse> response);

    void showSlideAdapterRoomData(CommonResponse<SlideContentResponse> response);

    void showSlideAdapterHouseData(CommonResponse<SlideContentResponse> response);
}
