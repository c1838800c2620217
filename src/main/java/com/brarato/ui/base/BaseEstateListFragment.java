/*
 * Base for drawer-based estate list screens that switch between three business types (house, room,
 * building) through a title-bar popup. Popup events arriving on EventBus drive the switch: the
 * handler updates houseBizTypeEnum and searchType, asks BaseEstateListPresent for estates, and
 * retitles the bar. Each type keeps its own parallel set of state: the raw SlideContentResponse
 * list, a SlideTypeBean list feeding a lazily built SlideAdapter, and a remembered selected
 * position. Each load rebuilds the beans, puts that type's adapter in the left drawer and
 * re-selects the remembered row, which posts a click event carrying the chosen estate id.
 * Subclasses supply the request observables, bundle reading and title-bar styling.
 */
package com.brarato.ui.base;

import android.support.annotation.DrawableRes;
import android.support.v7.widget.LinearLayoutManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.liaoinstan.springview.widget.SpringView;
import com.brarato.R;
import com.brarato.app.enumpackage.BizTypeShowEnum;
import com.brarato.app.enumpackage.EventBusEnum;
import com.brarato.app.enumpackage.HouseBizTypeEnum;
import com.brarato.app.enumpackage.SearchTypeEnum;
import com.brarato.base.SimpleDividerDecoration;
import com.brarato.base.response.CommonResponse;
import com.brarato.base.widget.TitleBar;
import com.brarato.service.entity.FragmentHouseEvent;
import com.brarato.service.entity.bean.SlideTypeBean;
import com.brarato.service.entity.response.HouseCountResponse;
import com.brarato.service.entity.response.SlideContentResponse;
import com.brarato.service.present.base.BaseEstateListPresent;
import com.brarato.service.view.base.EstateListView;
import com.brarato.ui.adapter.SlideAdapter;
import com.brarato.ui.popupwindow.BasePop;
import com.brarato.ui.popupwindow.PopTenementType;
import com.brarato.ui.popupwindow.PopupWindowManager;
import com.brarato.ui.widget.SimpleHeader;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseEstateListFragment extends BaseViewPagerDrawerFragment<EstateListView, BaseEstateListPresent> implements EstateListView {

    /**
     * Popup content. showPopupWindowTenementType creates it with the default constructor only if
     * none of the showType methods has already replaced it with a variant for a given
     * BizTypeShowEnum.
     */
    private BasePop popTenementType;
    /**
     * Window last returned by PopupWindowManager. It is kept so onDestroyView can dismiss it.
     */
    private PopupWindow popupWindowTenementType;

    /**
     * Current business type. It starts as ROOM, is changed only by the popup events, and is passed
     * to every getEstates call.
     */
    protected HouseBizTypeEnum houseBizTypeEnum = HouseBizTypeEnum.ROOM;
    protected SearchTypeEnum searchType = SearchTypeEnum.RESOURCE_ROOM;
    /**
     * These bean lists back the adapters. Each load clears and refills them in place, so a
     * SlideAdapter built once keeps pointing at the same list instance.
     */
    private List<SlideTypeBean> listHouse = new ArrayList<>();
    private List<SlideTypeBean> listRoom = new ArrayList<>();
    private List<SlideTypeBean> listBuilding = new ArrayList<>();

    /**
     * Raw entries per type. Each load replaces these references, and the drawer click listeners
     * read the field when the click happens, so a tap resolves against the latest load.
     */
    private List<SlideContentResponse> entityDataHouse = new ArrayList<>();
    private List<SlideContentResponse> entityDataRoom = new ArrayList<>();
    private List<SlideContentResponse> entityDataBuilding = new ArrayList<>();


    private SlideAdapter slideAdapterHouse;
    private SlideAdapter slideAdapterRoom;
    private SlideAdapter slideAdapterBuilding;

    /**
     * Selected row per type, kept across reloads. It starts at 0, which is the "全部" row when
     * isListHaveAll is true.
     */
    private int currentPositionRoom;
    private int currentPositionHouse;
    private int currentPositionBuilding;

    /**
     * The same object that createPresent returns. The fragment calls it directly for every
     * request.
     */
    private BaseEstateListPresent baseEstateListPresent;

    @Override
    public void viewDidCreated() {
        springView.setVisibility(View.VISIBLE);

        // resetSp and initBundle run before super.viewDidCreated, so their effects are already in
        // place when the base setup runs. initRecyclerView runs afterwards and configures the
        // inherited drawer list and springView. The house-count request at the end depends on
        // createPresent having already assigned baseEstateListPresent.
        resetSp();
        initBundle();
        super.viewDidCreated();
        initRecyclerView();
        baseEstateListPresent.getHouseCount(setHouseCountObservable());
    }

    //初始化sp
    protected void resetSp() {

    }

    @Override
    public void onStart() {
        super.onStart();
        // The fragment is registered only between onStart and onStop. Popup events posted while it
        // is stopped are not received.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Called in viewDidCreated, before the base setup and before any request is made.
     */
    protected abstract void initBundle();

    @Override
    protected BaseEstateListPresent createPresent() {
        baseEstateListPresent = new BaseEstateListPresent(context, this, this);
        return baseEstateListPresent;
    }

    /**
     * Supplies the request that is passed to getHouseCount once, at the end of viewDidCreated.
     */
    protected abstract Observable<HouseCountResponse> setHouseCountObservable();

    @Override
    public void initTitleBar() {
        super.initTitleBar();
        makeIconDown();
        setTitleBar(titleBar);
    }


    /**
     * The arrow flips up before the popup shows. It returns down only when an
     * EVENTBUS_POPUPWINDOW_DISMISS event arrives.
     */
    protected void onClickTenementType() {
        makeIconUp();
        showPopupWindowTenementType();
    }

    /**
     * 显示整租,合租，独栋选项
     */
    private void showPopupWindowTenementType() {

        // Reuses any variant set by a showType call and builds the default one only when nothing
        // has been set yet.
        if (popTenementType == null) {
            popTenementType = new PopTenementType(context);
        }

        // The popup is full width, sized to its content, and anchored to titleBar with Gravity.TOP
        // and zero offsets. The returned window is stored so it can be dismissed later.
        popupWindowTenementType = PopupWindowManager.getInstance().showPop(
                popTenementType, R.layout.layout_recycleview, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                titleBar, Gravity.TOP, 0, 0);
    }

    /**
     * Called from initTitleBar after the down arrow has been set.
     */
    protected abstract void setTitleBar(TitleBar titleBar);


    private void initRecyclerView() {
        LinearLayoutManager linearLayoutManagerVertical = new LinearLayoutManager(context);
        linearLayoutManagerVertical.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerViewLeftDrawer.setLayoutManager(linearLayoutManagerVertical);
        recyclerViewLeftDrawer.setHasFixedSize(true);

        recyclerViewLeftDrawer.addItemDecoration(new SimpleDividerDecoration(context, true));

        springView.setHeader(new SimpleHeader(context));
        // Only the top edge gives way, so pull-to-refresh works and onLoadmore is never needed.
        springView.setGive(SpringView.Give.TOP);
        springView.setListener(new SpringView.OnFreshListener() {
            @Override
            public void onRefresh() {
                // A pull re-requests estates for whatever houseBizTypeEnum holds at that moment.
                // onFinishFreshAndLoad ends the header animation.
                baseEstateListPresent.getEstates(setEstatesObservable(), houseBizTypeEnum);
            }

            @Override
            public void onLoadmore() {

            }
        });
    }

    /**
     * 网络请求所需的Observable
     */
    protected abstract Observable<CommonResponse<SlideContentResponse>> setEstatesObservable();

    /**
     * 列表头部是否加上“全部”
     */
    protected boolean isListHaveAll() {
        return true;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dismisses a popup that may still be showing when the view is torn down.
        destroyPopupWindow();
    }

    private void destroyPopupWindow() {
        if (popupWindowTenementType != null) {
            popupWindowTenementType.dismiss();
        }
    }

    /**
     * Runs on the main thread because every branch touches views or the title bar. Each type
     * branch assigns searchType and houseBizTypeEnum before calling getEstates, so
     * setEstatesObservable, which is evaluated in that same call, already sees the new type.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(FragmentHouseEvent event) {
        switch (event.getMessage()) {

            case EVENTBUS_POPUPWINDOW_DISMISS:
                makeIconDown();
                break;
            case EVENTBUS_POPUPWINDOW_BIZTYPE_HOUSE_HOUSE:
                searchType = SearchTypeEnum.RESOURCE_HOUSE;
                houseBizTypeEnum = HouseBizTypeEnum.HOUSE;
                baseEstateListPresent.getEstates(setEstatesObservable(), houseBizTypeEnum);
                showTitleApt();
                break;
            case EVENTBUS_POPUPWINDOW_BIZTYPE_HOUSE_ROOM:
                searchType = SearchTypeEnum.RESOURCE_ROOM;
                houseBizTypeEnum = HouseBizTypeEnum.ROOM;
                baseEstateListPresent.getEstates(setEstatesObservable(), houseBizTypeEnum);
                showTitleRoom();
                break;
            case EVENTBUS_POPUPWINDOW_BIZTYPE_HOUSE_BUILDING:
                searchType = SearchTypeEnum.RESOURCE_BUILDING;
                houseBizTypeEnum = HouseBizTypeEnum.BUILDING;
                baseEstateListPresent.getEstates(setEstatesObservable(), houseBizTypeEnum);
                showTitleBuilding();
                break;
            // Any other message is ignored, including the EVENTBUS_HOUSE_FRAGMENT_CLICK events
            // that this class posts to itself while registered.
            default:

                break;
        }
    }


    /**
     * All three loaders follow the same steps: optionally prepend "全部", swap in the new data,
     * clamp the remembered position, rebuild the beans, install the type's adapter and re-fire the
     * selection.
     */
    @Override
    public void showSlideAdapterHouseData(CommonResponse<SlideContentResponse> response) {

        if (isListHaveAll()) {
            SlideContentResponse slideContentResponse = new SlideContentResponse();
            slideContentResponse.setName("全部");
            // The entry is inserted into the response's own list, so it is also in entityDataHouse
            // after the assignment below. It has no id set here, and the server entries shift down
            // by one.
            response.getData().add(0, slideContentResponse);
        }

        // The old beans are dropped in place. The old raw list is emptied before its reference is
        // replaced.
        listHouse.clear();
        entityDataHouse.clear();
        entityDataHouse = response.getData();
        // For example, if position 3 was remembered and the new data holds two entries plus "全部"
        // (size 3), then 3 >= 3 and the position resets to 0.
        if (currentPositionHouse >= entityDataHouse.size()) {
            currentPositionHouse = 0;
        }

        for (int i = 0; i < entityDataHouse.size(); i++) {
            SlideContentResponse slideContentResponse = entityDataHouse.get(i);
            SlideTypeBean slideTypeBean = new SlideTypeBean();
            slideTypeBean.setId(slideContentResponse.getId());
            slideTypeBean.setName(slideContentResponse.getName());
            // currentPositionHouse carries over from the last load; it falls back to 0 above when
            // the new list is shorter.
            if (i == currentPositionHouse) {
                slideTypeBean.setChoice(true);
            }
            listHouse.add(slideTypeBean);
        }

        // The adapter is built on the first load only. Later loads reuse it because listHouse
        // stays the same instance.
        if (slideAdapterHouse == null) {
            slideAdapterHouse = new SlideAdapter(R.layout.item_slide_layout, listHouse);
            slideAdapterHouse.setOnItemClickListener((adapter, view, position) -> {
                onDrawerItemClickHouse(position, entityDataHouse);
            });
        }

        // The adapter is set on every load, so the drawer switches to this type even if another
        // type's adapter was showing.
        recyclerViewLeftDrawer.setAdapter(slideAdapterHouse);

        // Re-applying the selection posts the click event again, so listeners learn the selected
        // estate after every load, not only after taps.
        onDrawerItemClickHouse(currentPositionHouse, entityDataHouse);
    }

    /**
     * Moves the single checked flag to position, redraws the list, and posts
     * EVENTBUS_HOUSE_FRAGMENT_CLICK with that entry's id and the type HOUSE. position must be a
     * valid index into entityData. For the "全部" row, the posted id is whatever a fresh
     * SlideContentResponse holds.
     */
    private void onDrawerItemClickHouse(int position, List<SlideContentResponse> entityData) {
        currentPositionHouse = position;
        for (int i = 0; i < listHouse.size(); i++) {
            if (currentPositionHouse == i) {
                listHouse.get(i).setChoice(true);
            } else {
                listHouse.get(i).setChoice(false);
            }
        }
        // A whole-list refresh redraws both the newly checked row and the previously checked one.
        slideAdapterHouse.notifyDataSetChanged();
        FragmentHouseEvent event = new FragmentHouseEvent(EventBusEnum.EVENTBUS_HOUSE_FRAGMENT_CLICK);
        event.setEstateId(entityData.get(position).getId());
        event.setType(HouseBizTypeEnum.HOUSE);
        EventBus.getDefault().post(event);
    }

    /**
     * Same flow as the house loader, for ROOM data with its own adapter, bean list and position.
     */
    @Override
    public void showSlideAdapterRoomData(CommonResponse<SlideContentResponse> response) {

        if (isListHaveAll()) {
            SlideContentResponse slideContentResponse = new SlideContentResponse();
            slideContentResponse.setName("全部");
            response.getData().add(0, slideContentResponse);
        }

        listRoom.clear();
        entityDataRoom.clear();
        entityDataRoom = response.getData();
        if (currentPositionRoom >= entityDataRoom.size()) {
            currentPositionRoom = 0;
        }

        for (int i = 0; i < entityDataRoom.size(); i++) {
            SlideContentResponse slideContentResponse = entityDataRoom.get(i);
            SlideTypeBean slideTypeBean = new SlideTypeBean();
            slideTypeBean.setId(slideContentResponse.getId());
            slideTypeBean.setName(slideContentResponse.getName());
            if (i == currentPositionRoom) {
                slideTypeBean.setChoice(true);
            }

            listRoom.add(slideTypeBean);
        }

        // The listener reads entityDataRoom when the click happens, not the list from this load.
        if (slideAdapterRoom == null) {
            slideAdapterRoom = new SlideAdapter(R.layout.item_slide_layout, listRoom);
            slideAdapterRoom.setOnItemClickListener((adapter, view, position) -> {
                onDrawerItemClickRoom(position, entityDataRoom);
            });
        }

        recyclerViewLeftDrawer.setAdapter(slideAdapterRoom);

        onDrawerItemClickRoom(currentPositionRoom, entityDataRoom);
    }

    /**
     * Room counterpart of onDrawerItemClickHouse; the posted type is ROOM.
     */
    private void onDrawerItemClickRoom(int position, List<SlideContentResponse> entityData) {
        currentPositionRoom = position;
        for (int i = 0; i < listRoom.size(); i++) {
            if (currentPositionRoom == i) {
                listRoom.get(i).setChoice(true);
            } else {
                listRoom.get(i).setChoice(false);
            }
        }
        slideAdapterRoom.notifyDataSetChanged();
        FragmentHouseEvent event = new FragmentHouseEvent(EventBusEnum.EVENTBUS_HOUSE_FRAGMENT_CLICK);
        event.setEstateId(entityData.get(position).getId());
        event.setType(HouseBizTypeEnum.ROOM);
        EventBus.getDefault().post(event);
    }

    /**
     * Same flow as the house loader, for BUILDING data.
     */
    @Override
    public void showSlideAdapterBuildingData(CommonResponse<SlideContentResponse> response) {

        if (isListHaveAll()) {
            SlideContentResponse slideContentResponse = new SlideContentResponse();
            slideContentResponse.setName("全部");
            response.getData().add(0, slideContentResponse);
        }

        listBuilding.clear();
        entityDataBuilding.clear();
        entityDataBuilding = response.getData();
        if (currentPositionBuilding >= entityDataBuilding.size()) {
            currentPositionBuilding = 0;
        }

        for (int i = 0; i < entityDataBuilding.size(); i++) {
            SlideContentResponse slideContentResponse = entityDataBuilding.get(i);
            SlideTypeBean slideTypeBean = new SlideTypeBean();
            slideTypeBean.setId(slideContentResponse.getId());
            slideTypeBean.setName(slideContentResponse.getName());
            if (i == currentPositionBuilding) {
                slideTypeBean.setChoice(true);
            }

            listBuilding.add(slideTypeBean);
        }

        if (slideAdapterBuilding == null) {
            slideAdapterBuilding = new SlideAdapter(R.layout.item_slide_layout, listBuilding);
            slideAdapterBuilding.setOnItemClickListener((adapter, view, position) -> {
                onDrawerItemClickBuilding(position, entityDataBuilding);
            });
        }

        recyclerViewLeftDrawer.setAdapter(slideAdapterBuilding);

        onDrawerItemClickBuilding(currentPositionBuilding, entityDataBuilding);
    }

    /**
     * Identical to the house and room handlers, except that the posted type is BUILDING.
     */
    private void onDrawerItemClickBuilding(int position, List<SlideContentResponse> entityData) {
        currentPositionBuilding = position;
        for (int i = 0; i < listBuilding.size(); i++) {
            if (currentPositionBuilding == i) {
                listBuilding.get(i).setChoice(true);
            } else {
                listBuilding.get(i).setChoice(false);
            }
        }
        slideAdapterBuilding.notifyDataSetChanged();
        FragmentHouseEvent event = new FragmentHouseEvent(EventBusEnum.EVENTBUS_HOUSE_FRAGMENT_CLICK);
        event.setEstateId(entityData.get(position).getId());
        event.setType(HouseBizTypeEnum.BUILDING);
        EventBus.getDefault().post(event);
    }

    /**
     * Swaps the drawer back to the house adapter without reloading. Before the first house load
     * this field is still null.
     */
    @Override
    public void changeToSlideAdapter1() {
        recyclerViewLeftDrawer.setAdapter(slideAdapterHouse);
    }

    @Override
    public void changeToSlideAdapter2() {
        recyclerViewLeftDrawer.setAdapter(slideAdapterRoom);
    }

    @Override
    public void changeToSlideAdapter3() {
        recyclerViewLeftDrawer.setAdapter(slideAdapterBuilding);
    }


    /**
     * Each showType method only replaces the popup content. The change applies the next time the
     * popup is shown, not to a window that is already open.
     */
    @Override
    public void showTypeAll() {
        popTenementType = new PopTenementType(context, BizTypeShowEnum.SHOW_TYPE_ALL);
    }

    @Override
    public void showTypeAptRoom() {
        popTenementType = new PopTenementType(context, BizTypeShowEnum.SHOW_TYPE_APT_ROOM);
    }

    @Override
    public void showTypeAptBuilding() {
        popTenementType = new PopTenementType(context, BizTypeShowEnum.SHOW_TYPE_APT_BUILDING);
    }

    @Override
    public void showTypeRoomBuilding() {
        popTenementType = new PopTenementType(context, BizTypeShowEnum.SHOW_TYPE_ROOM_BUILDING);
    }

    @Override
    public void showTypeRoom() {
        popTenementType = new PopTenementType(context, BizTypeShowEnum.SHOW_TYPE_ROOM);
    }

    @Override
    public void showTypeApt() {
        popTenementType = new PopTenementType(context, BizTypeShowEnum.SHOW_TYPE_APT);
    }

    @Override
    public void showTypeBuilding() {
        popTenementType = new PopTenementType(context, BizTypeShowEnum.SHOW_TYPE_BUILDING);

    }

    /**
     * Title text for each type. setTenementTypeTitle decides how the text is placed on the bar.
     */
    @Override
    public void showTitleApt() {
        setTenementTypeTitle(titleBar, "整租");
    }

    @Override
    public void showTitleRoom() {
        setTenementTypeTitle(titleBar, "合租");
    }

    @Override
    public void showTitleBuilding() {
        setTenementTypeTitle(titleBar, "独栋");
    }

    private void makeIconDown() {
        makeIcon(titleBar, R.drawable.arrow_down);
    }

    private void makeIconUp() {
        makeIcon(titleBar, R.drawable.arrow_up);
    }

    protected abstract void makeIcon(TitleBar titleBar, @DrawableRes int icon);

    protected abstract void setTenementTypeTitle(TitleBar titleBar, String type);

    /**
     * Ends the SpringView header animation that a pull started.
     */
    @Override
    public void onFinishFreshAndLoad() {
        springView.onFinishFreshAndLoad();
    }
}
