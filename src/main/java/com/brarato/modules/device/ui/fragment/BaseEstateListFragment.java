/*
 * Base fragment for a drawer that lists estates as house, room or building entries and broadcasts
 * which entry is selected. On view creation it asks the presenter for counts; each
 * pull-to-refresh, and each type picked in the popup (received as a FragmentHouseEvent on the
 * EventBus), asks for estates of the current type. The presenter answers through the
 * EstateListView callbacks, which rebuild the matching list, keep the earlier selection when it
 * still fits, and post an EVENTBUS_HOUSE_FRAGMENT_CLICK event with the chosen estate's id and
 * type. Subclasses supply the observables, argument reading, title text and icon drawing.
 */
package com.brarato.modules.device.ui.fragment;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import android.support.v7.widget.LinearLayoutManager;

import com.liaoinstan.springview.widget.SpringView;
import com.brarato.R;
import com.brarato.base.widget.TitleBar;
import com.brarato.ui.popupwindow.BasePop;
import com.brarato.ui.popupwindow.PopupWindowManager;
import com.brarato.app.enumpackage.BizTypeShowEnum;
import com.brarato.app.enumpackage.EventBusEnum;
import com.brarato.enumpackage.SearchTypeEnum;
import com.brarato.modules.device.service.present.BaseEstateListPresenter;
import com.brarato.modules.device.service.present.view.EstateListView;
import com.brarato.app.enumpackage.HouseBizTypeEnum;
import com.brarato.service.entity.FragmentHouseEvent;
import com.brarato.service.entity.bean.SlideTypeBean;
import com.brarato.base.response.CommonResponse;
import com.brarato.service.entity.response.HouseCountResponse;
import com.brarato.service.entity.response.SlideContentResponse;
import com.brarato.ui.adapter.SlideAdapter;
import com.brarato.ui.adapter.decoration.SimpleDividerDecoration;
import com.brarato.ui.base.BaseViewPagerDrawerFragment;
import com.brarato.ui.popupwindow.PopTenementType;
import com.brarato.ui.widget.SimpleHeader;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseEstateListFragment extends BaseViewPagerDrawerFragment<EstateListView, BaseEstateListPresenter> implements EstateListView {
    /**
     * One adapter per type, created on that type's first load and reused afterwards; each stays
     * null until then.
     */
    private SlideAdapter slideAdapterHouse;
    private SlideAdapter slideAdapterRoom;
    private SlideAdapter slideAdapterBuilding;
    /**
     * Last popup window shown; kept so onDestroyView can dismiss it.
     */
    private PopupWindow popupWindowTenementType;
    /**
     * Picker content; replaced by the showType methods, or built with the default constructor on
     * first click if none was set.
     */
    private BasePop popTenementType;
    /**
     * Selected indices survive reloads. Each index falls back to 0 when new data is shorter.
     */
    private int currentPositionHouse;
    private int currentPositionRoom;
    private int currentPositionBuilding;
    /**
     * Same object createPresent returns, kept so this class can call presenter methods directly.
     */
    private BaseEstateListPresenter baseEstateListPresenter;
    /**
     * Type sent with every estates request; starts as ROOM and changes only when the popup picks
     * another type.
     */
    protected HouseBizTypeEnum houseBizTypeEnum = HouseBizTypeEnum.ROOM;
    /**
     * Changed together with houseBizTypeEnum; protected so subclasses can read it.
     */
    protected SearchTypeEnum searchType = SearchTypeEnum.RESOURCE_ROOM;
    /**
     * Row models the adapters display; cleared and refilled in place, so an adapter built on one
     * keeps seeing the current rows.
     */
    private List<SlideTypeBean> listHouse = new ArrayList<>();
    private List<SlideTypeBean> listRoom = new ArrayList<>();
    private List<SlideTypeBean> listBuilding = new ArrayList<>();
    /**
     * Raw entries matching the rows by index; these fields are replaced by each response's list
     * instead of being filled.
     */
    private List<SlideContentResponse> entityDataHouse = new ArrayList<>();
    private List<SlideContentResponse> entityDataRoom = new ArrayList<>();
    private List<SlideContentResponse> entityDataBuilding = new ArrayList<>();

    @Override
    public void viewDidCreated() {
        springView.setVisibility(View.VISIBLE);
        // resetSp and initBundle run before super.viewDidCreated, so subclass hooks take effect
        // before the base setup.
        resetSp();
        initBundle();
        super.viewDidCreated();
        initRecyclerView();
        // baseEstateListPresenter is only assigned in createPresent, so that must have run
        // before this line.
        baseEstateListPresenter.getHouseCount(setHouseCountObservable());
    }

    /**
     * Keeps a typed reference to the presenter it hands to the base class.
     */
    @Override
    protected BaseEstateListPresenter createPresent() {
        baseEstateListPresenter = new BaseEstateListPresenter(this, this);
        return baseEstateListPresenter;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered from onStart to onStop only, so popup events sent while the fragment is
        // stopped are not received; the pairing keeps registration from happening twice.
        EventBus.getDefault().register(this);

    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void initTitleBar() {
        super.initTitleBar();
        // The down arrow matches the closed popup; onClickTenementType flips it up.
        makeIconDown();
        setTitleBar(titleBar);
    }

    /**
     * Shows the picker full width with wrapped height, at the top of the title bar, and keeps the
     * window for later dismissal.
     */
    private void showPopupWindowTenementType() {
        if (null == popTenementType) {
            popTenementType = new PopTenementType(context);
        }
        this.popupWindowTenementType = PopupWindowManager.getInstance().showPop(popTenementType, R.layout.layout_recycleview, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, titleBar, Gravity.TOP, 0, 0);
    }

    private void initRecyclerView() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerViewLeftDrawer.setLayoutManager(linearLayoutManager);
        recyclerViewLeftDrawer.setHasFixedSize(true);
        recyclerViewLeftDrawer.addItemDecoration(new SimpleDividerDecoration(context, true, 0));
        springView.setHeader(new SimpleHeader(context));
        springView.setGive(SpringView.Give.TOP);
        // A pull-down reloads estates of whatever type is current; the result arrives through a
        // show...Data callback.
        springView.setListener(new SpringView.OnFreshListener() {
            @Override
            public void onRefresh() {
                baseEstateListPresenter.getEstates(setEstatesObservable(), houseBizTypeEnum);
            }

            @Override
            public void onLoadmore() {
            }
        });
    }


    /**
     * Handles popup events on the main thread. Dismissal restores the down arrow; each type choice
     * sets both type fields, requests that type's estates and updates the title. Other messages
     * fall to default, including the click events this class posts itself, since they arrive here
     * too.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(FragmentHouseEvent fragmentHouseEvent) {
        switch (fragmentHouseEvent.getMessage()) {
            case EVENTBUS_POPUPWINDOW_DISMISS:
                makeIconDown();
                break;
            case EVENTBUS_POPUPWINDOW_BIZTYPE_HOUSE_HOUSE:
                searchType = SearchTypeEnum.RESOURCE_HOUSE;
                houseBizTypeEnum = HouseBizTypeEnum.HOUSE;

                baseEstateListPresenter.getEstates(setEstatesObservable(), houseBizTypeEnum);
                // The HOUSE type pairs with the 整租 title shown by showTitleApt.
                showTitleApt();
                break;
            case EVENTBUS_POPUPWINDOW_BIZTYPE_HOUSE_ROOM:
                searchType = SearchTypeEnum.RESOURCE_ROOM;
                houseBizTypeEnum = HouseBizTypeEnum.ROOM;
                baseEstateListPresenter.getEstates(setEstatesObservable(), houseBizTypeEnum);
                showTitleRoom();
                break;
            case EVENTBUS_POPUPWINDOW_BIZTYPE_HOUSE_BUILDING:
                searchType = SearchTypeEnum.RESOURCE_BUILDING;
                houseBizTypeEnum = HouseBizTypeEnum.BUILDING;
                baseEstateListPresenter.getEstates(setEstatesObservable(), houseBizTypeEnum);
                showTitleBuilding();
                break;
            default:
                break;
        }
    }

    /**
     * Rebuilds the house rows from the response, restores the selection, installs the house
     * adapter and posts the selected entry.
     */
    @Override
    public void showSlideAdapterHouseData(CommonResponse<SlideContentResponse> response) {
        // A row named 全部 with no id set is put at index 0, so when isListHaveAll holds this list
        // is never empty.
        if (isListHaveAll()) {
            SlideContentResponse slideContentResponse = new SlideContentResponse();
            slideContentResponse.setName("全部");
            // This changes the response's own list, which then becomes entityDataHouse, so row
            // indices count the added entry.
            response.getData().add(0, slideContentResponse);

        }
        listHouse.clear();
        entityDataHouse.clear();
        entityDataHouse = response.getData();
        // Example: the previous load had 5 rows with index 4 chosen and this one has 3, so the
        // index resets to 0; a chosen index 2 would be kept.
        if (currentPositionHouse >= entityDataHouse.size()) {
            currentPositionHouse = 0;
        }
        for (int i = 0; i < entityDataHouse.size(); i++) {
            SlideContentResponse entity = entityDataHouse.get(i);
            SlideTypeBean bean = new SlideTypeBean();
            bean.setId(entity.getId());
            bean.setName(entity.getName());
            if (i == currentPositionHouse) {
                bean.setChoice(true);
            }
            listHouse.add(bean);
        }
        // Built once over listHouse; later loads reuse it because listHouse is refilled in place.
        // The click lambda reads entityDataHouse when tapped, so it sees the newest list even
        // though the field is replaced.
        if (null == slideAdapterHouse) {
            slideAdapterHouse = new SlideAdapter(R.layout.item_slide_layout, listHouse);
            slideAdapterHouse.setOnItemClickListener((adapter, view, position) -> onDrawerItemClickHouse(position, entityDataHouse));
        }
        recyclerViewLeftDrawer.setAdapter(slideAdapterHouse);
        // Reposting the selection after each load tells listeners the current estate even when the
        // user taps nothing.
        onDrawerItemClickHouse(currentPositionHouse, entityDataHouse);
    }

    /**
     * Marks only the row at position as chosen, redraws, and posts a click event with that entry's
     * id and the HOUSE type; position must index both listHouse and entityData, which have equal
     * length after a load.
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
        slideAdapterHouse.notifyDataSetChanged();
        FragmentHouseEvent fragmentHouseEvent = new FragmentHouseEvent(EventBusEnum.EVENTBUS_HOUSE_FRAGMENT_CLICK);
        fragmentHouseEvent.setEstateId(entityData.get(position).getId());
        fragmentHouseEvent.setType(HouseBizTypeEnum.HOUSE);
        EventBus.getDefault().post(fragmentHouseEvent);
    }


    /**
     * Same steps as the house version, for the room list and the ROOM type.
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
            SlideContentResponse entity = entityDataRoom.get(i);
            SlideTypeBean bean = new SlideTypeBean();
            bean.setId(entity.getId());
            bean.setName(entity.getName());
            if (i == currentPositionRoom) {
                bean.setChoice(true);
            }
            listRoom.add(bean);
        }
        if (null == slideAdapterRoom) {
            slideAdapterRoom = new SlideAdapter(R.layout.item_slide_layout, listRoom);
            slideAdapterRoom.setOnItemClickListener((adapter, view, position) -> onDrawerItemClickRoom(position, entityDataRoom));
        }
        recyclerViewLeftDrawer.setAdapter(slideAdapterRoom);
        onDrawerItemClickRoom(currentPositionRoom, entityDataRoom);
    }

    /**
     * Room counterpart of onDrawerItemClickHouse; posts the ROOM type.
     */
    private void onDrawerItemClickRoom(int position, List<SlideContentResponse> entityDataRoom) {
        currentPositionRoom = position;
        for (int i = 0; i < listRoom.size(); i++) {
            if (currentPositionRoom == i) {
                listRoom.get(i).setChoice(true);
            } else {
                listRoom.get(i).setChoice(false);
            }
        }
        slideAdapterRoom.notifyDataSetChanged();
        FragmentHouseEvent fragmentHouseEvent = new FragmentHouseEvent(EventBusEnum.EVENTBUS_HOUSE_FRAGMENT_CLICK);
        fragmentHouseEvent.setEstateId(entityDataRoom.get(position).getId());
        fragmentHouseEvent.setType(HouseBizTypeEnum.ROOM);
        EventBus.getDefault().post(fragmentHouseEvent);
    }

    /**
     * Unlike house and room, no 全部 row is added whatever isListHaveAll returns, so this list can
     * arrive empty.
     */
    @Override
    public void showSlideAdapterBuildingData(CommonResponse<SlideContentResponse> response) {
        listBuilding.clear();
        entityDataBuilding.clear();
        entityDataBuilding = response.getData();
        if (currentPositionBuilding >= entityDataBuilding.size()) {
            currentPositionBuilding = 0;
        }
        for (int i = 0; i < entityDataBuilding.size(); i++) {
            SlideContentResponse entity = entityDataBuilding.get(i);
            SlideTypeBean bean = new SlideTypeBean();
            bean.setId(entity.getId());
            bean.setName(entity.getName());
            if (i == currentPositionBuilding) {
                bean.setChoice(true);
            }
            listBuilding.add(bean);
        }
        if (null == slideAdapterBuilding) {
            slideAdapterBuilding = new SlideAdapter(R.layout.item_slide_layout, listBuilding);
            slideAdapterBuilding.setOnItemClickListener((adapter, view, position) -> onDrawerItemClickBuilding(position, entityDataBuilding));
        }
        recyclerViewLeftDrawer.setAdapter(slideAdapterBuilding);
        // On an empty list index 0 is out of range for entityDataBuilding.get, so nothing is
        // posted.
        if (!entityDataBuilding.isEmpty()) {
            onDrawerItemClickBuilding(currentPositionBuilding, entityDataBuilding);
        }
    }

    /**
     * Building counterpart of onDrawerItemClickHouse; posts the BUILDING type.
     */
    private void onDrawerItemClickBuilding(int position, List<SlideContentResponse> entityDataBuilding) {
        currentPositionBuilding = position;
        for (int i = 0; i < listBuilding.size(); i++) {
            if (currentPositionBuilding == i) {
                listBuilding.get(i).setChoice(true);
            } else {
                listBuilding.get(i).setChoice(false);
            }
        }
        slideAdapterBuilding.notifyDataSetChanged();
        FragmentHouseEvent fragmentHouseEvent = new FragmentHouseEvent(EventBusEnum.EVENTBUS_HOUSE_FRAGMENT_CLICK);
        fragmentHouseEvent.setEstateId(entityDataBuilding.get(position).getId());
        fragmentHouseEvent.setType(HouseBizTypeEnum.BUILDING);
        EventBus.getDefault().post(fragmentHouseEvent);
    }

    /**
     * Before a type's first load its adapter is still null, and setting null leaves the drawer
     * empty.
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
     * These only replace the picker content with a different set of types; the new one is shown on
     * the next onClickTenementType.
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
     * Titles pair with types in onEventMainThread: HOUSE with 整租, ROOM with 合租, BUILDING with 独栋.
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

    /**
     * Stops the indicator started by a pull-down refresh.
     */
    @Override
    public void onFinishFreshAndLoad() {
        springView.onFinishFreshAndLoad();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dismisses the popup, which is anchored to the title bar, when the view goes away.
        destroyPopupWindow();
    }

    private void destroyPopupWindow() {
        if (null != popupWindowTenementType) {
            popupWindowTenementType.dismiss();
        }
    }

    /**
     * Reads fragment arguments; runs before super.viewDidCreated.
     */
    protected abstract void initBundle();

    /**
     * Asked afresh on each refresh and type change, so it can reflect the current
     * houseBizTypeEnum.
     */
    protected abstract Observable<CommonResponse<SlideContentResponse>> setEstatesObservable();

    /**
     * Asked once per view creation, for the count request.
     */
    protected abstract Observable<HouseCountResponse> setHouseCountObservable();

    protected abstract void setTenementTypeTitle(TitleBar titleBar, String name);

    protected abstract void setTitleBar(TitleBar titleBar);

    /**
     * Default true: house and room lists get a leading 全部 row; override to return false to drop
     * it.
     */
    protected boolean isListHaveAll() {
        return true;
    }

    /**
     * Flips the arrow up and shows the picker; the picker's dismissal event flips it back through
     * onEventMainThread.
     */
    protected void onClickTenementType() {
        makeIconUp();
        showPopupWindowTenementType();
    }

    private void makeIconDown() {
        makeIcon(titleBar, R.drawable.arrow_down);
    }

    private void makeIconUp() {
        makeIcon(titleBar, R.drawable.arrow_up);
    }

    protected abstract void makeIcon(TitleBar titleBar, int drawableResId);

    /**
     * Hook run first in viewDidCreated, before initBundle; does nothing by default.
     */
    protected void resetSp() {

    }
}
