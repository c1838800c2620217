/*
 * Callbacks an estate list view implements: switching the shown type filter and title, swapping
 * among three slide adapters, filling them with room, house or building data from a
 * CommonResponse, and ending refresh and load.
 */
package com.brarato.service.view.base;

import com.brarato.base.response.CommonResponse;
import com.brarato.service.entity.response.SlideContentResponse;

public interface EstateListView {

    void showTypeAll();

    void showTypeApt();

    void showTypeAptRoom();

    void showTypeAptBuilding();

    void showTypeBuilding();

    void showTypeRoom();

    void showTypeRoomBuilding();

    void showTitleRoom();

    void showTitleApt();

    void showTitleBuilding();

    void changeToSlideAdapter1();

    void changeToSlideAdapter2();

    void changeToSlideAdapter3();

    void onFinishFreshAndLoad();

    void showSlideAdapterRoomData(CommonResponse<SlideContentResponse> response);

    void showSlideAdapterHouseData(CommonResponse<SlideContentResponse> response);

    void showSlideAdapterBuildingData(CommonResponse<SlideContentResponse> response);
}
