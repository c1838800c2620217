/*
 * Search screen that shows one search fragment at a time in frameLayout and forwards debounced
 * query text to whichever one is showing. The searchType extra chooses the first fragment. Later
 * switches come from a type popup whose selected position arrives as a FragmentSearchEvent over
 * EventBus. House, contract and customer fragments are created once and then hidden or shown,
 * while device and meter fragments are rebuilt on every switch so they get the current bizType and
 * type arguments. tempFragment records the visible fragment, and searchList dispatches on it.
 */
package com.brarato.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.SearchView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.brarato.app.enumpackage.DeviceTypeEnum;
import com.brarato.app.enumpackage.EventBusEnum;
import com.brarato.app.enumpackage.HouseBizTypeEnum;
import com.brarato.app.enumpackage.MeterTypeNum;
import com.brarato.app.enumpackage.SearchTypeEnum;
import com.brarato.base.mvp.BasePresent;
import com.brarato.base.service.callback.CommonSubscribe;
import com.brarato.base.ui.BaseMvpActivity;
import com.brarato.fangzhuzhu.R;
import com.brarato.modules.customer.ui.fragment.CustomerSearchFragment;
import com.brarato.service.entity.ActivityEvent;
import com.brarato.service.entity.FragmentSearchEvent;
import com.brarato.ui.fragment.search.ContractOwnerAllSearchFragment;
import com.brarato.ui.fragment.search.ContractRentAllSearchFragment;
import com.brarato.ui.fragment.search.DeviceSearchFragment;
import com.brarato.ui.fragment.search.HouseBuildingSearchFragment;
import com.brarato.ui.fragment.search.HouseRoomSearchFragment;
import com.brarato.ui.fragment.search.HouseSearchFragment;
import com.brarato.ui.fragment.search.MeterSearchFragment;
import com.brarato.ui.popupwindow.BasePop;
import com.brarato.ui.popupwindow.PopSearchType;
import com.brarato.ui.popupwindow.PopupWindowManager;
import com.brarato.utils.DensityUtils;
import com.brarato.utils.EmptyUtils;
import com.brarato.utils.KeyBoardUtils;
import com.brarato.utils.KeyboardDeviceUtil;
import com.brarato.utils.RxSearch;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 搜索页
 */
public class SearchActivity extends BaseMvpActivity {

    @BindView(R.id.searchView)
    SearchView searchView;
    @BindView(R.id.tv_cancel)
    TextView tvCancel;
    @BindView(R.id.btn_save)
    Button btnSave;
    @BindView(R.id.frameLayout)
    FrameLayout frameLayout;

    @BindView(R.id.img_icon)
    ImageView imgIcon;
    @BindView(R.id.tv_type)
    TextView tvTypeName;

    //合租
    private HouseRoomSearchFragment houseRoomSearchFragment;
    //整租
    private HouseSearchFragment houseSearchFragment;
    //独栋
    private HouseBuildingSearchFragment houseBuildingSearchFragment;
    //租客
    private ContractRentAllSearchFragment contractRentAllSearchFragment;
    //业主
    private ContractOwnerAllSearchFragment contractOwnerAllSearchFragment;
    //客源
    private CustomerSearchFragment customerFragment;
    //设备
    private DeviceSearchFragment deviceSearchFragment;
    //仪表
    private MeterSearchFragment meterSearchFragment;
    /**
     * Fragment currently shown in frameLayout. It is null before the first switch or after
     * removeFragment drops it, and searchList forwards a query only to the fragment identical to
     * it.
     */
    private Fragment tempFragment;
    /**
     * Read from the bizType extra and passed only to the device and meter fragments. It stays null
     * when the extra is absent.
     */
    private HouseBizTypeEnum bizType;

    @BindView(R.id.ll_search)
    LinearLayout llSearch;
    @BindView(R.id.ll_type)
    LinearLayout llType;
    private BasePop popSearchType;
    private PopupWindow popupWindowSearchType;
    /**
     * Text field inside the SearchView, obtained by reflection in initSearchView. It stays null if
     * that lookup throws.
     */
    private SearchView.SearchAutoComplete mSearchTextView;

    /**
     * Defaults used when the intent lacks the matching extra. Both values feed the type popup and
     * the device or meter fragment arguments.
     */
    private DeviceTypeEnum deviceTypeEnum = DeviceTypeEnum.DEVICE_TYPE_LOCK;
    private MeterTypeNum meterTypeNum = MeterTypeNum.METER_TYPE_NULL;


    @Override
    protected int buildView() {
        return R.layout.activity_search_layout;
    }

    @Override
    protected BasePresent createPresent() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        setImmersive(false);

        super.onCreate(savedInstanceState);

        // Pairs with the unregister in onDestroy. Both @Subscribe handlers below receive events
        // only while this registration lasts.
        EventBus.getDefault().register(this);

        KeyboardDeviceUtil util = KeyboardDeviceUtil.getInstance();
        // getInstance may return null, so release is guarded here, as it is again on popup
        // switches and in onDestroy.
        if (util != null) util.release();
    }

    @Override
    public void viewDidCreated() {
        // initBundle picks and shows the starting fragment, so searchList already has a target
        // when queries arrive.
        initBundle();
        initSearchView();

        //保存仪表数据
        btnSave.setOnClickListener(view ->
                EventBus.getDefault().post(
                        new ActivityEvent(EventBusEnum.EVENTBUS_BTN_SAVE_METER_RECORDER)));
    }


    /**
     * 解包
     */
    private void initBundle() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Each extra is optional. A missing key keeps the field's default: null bizType,
            // DEVICE_TYPE_LOCK and METER_TYPE_NULL.
            if (bundle.containsKey("bizType"))
                bizType = (HouseBizTypeEnum) bundle.getSerializable("bizType");

            if (bundle.containsKey("deviceTypeEnum"))
                deviceTypeEnum = (DeviceTypeEnum) bundle.getSerializable("deviceTypeEnum");

            if (bundle.containsKey("meterType"))
                meterTypeNum = (MeterTypeNum) bundle.getSerializable("meterType");

            // With no searchType extra, or with a null or unmatched value, no fragment is shown
            // until the user picks one from the popup. No case here opens the customer search.
            if (bundle.containsKey("searchType")) {
                SearchTypeEnum searchTypeEnum = (SearchTypeEnum) bundle.getSerializable("searchType");
                if (searchTypeEnum == null){
                    return;
                }
                switch (searchTypeEnum) {
                    case RESOURCE_HOUSE:
                        currentIsHouse();
                        break;
                    case RESOURCE_ROOM:
                        currentIsRoom();
                        break;
                    case RESOURCE_BUILDING:
                        currentIsBuilding();
                        break;
                    case CONTRACT_RENTER:
                        currentIsContractRent();
                        break;
                    case CONTRACT_HOUSE_OWNER:
                        currentIsContractOwner();
                        break;
                    case SEARCH_DEVICE:
                        currentIsDevice();
                        break;
                    case SEARCH_METER_RECORDER:
                        currentIsMeter();
                        break;
                    default:
                        break;
                }
            }
        }
    }

    //修改SearchView搜索框背景，并监听输入内容进行搜索
    private void initSearchView() {
        // Reflection reads the SearchView's private mSearchPlate and mSearchSrcTextView fields.
        // Any failure is only printed, which leaves the default background and a null
        // mSearchTextView.
        try {    //--拿到字节码

            Class<?> argClass = searchView.getClass();
            //--指定某个私有属性,mSearchPlate是搜索框父布局的名字

            Field ownField = argClass.getDeclaredField("mSearchPlate");
            Field textField = argClass.getDeclaredField("mSearchSrcTextView");
            //--暴力反射,只有暴力反射才能拿到私有属性
            ownField.setAccessible(true);
            textField.setAccessible(true);

            View mView = (View) ownField.get(searchView);
            mSearchTextView = (SearchView.SearchAutoComplete) textField.get(searchView);

            mView.setBackgroundResource(R.drawable.bg_activitycolor_fillet_half);
        } catch (Exception e) {
            e.printStackTrace();
        }

        searchView.setIconifiedByDefault(true);
        // Expands the view at once, so the search field is open for typing even though it is
        // iconified by default.
        searchView.onActionViewExpanded();
        searchView.setQueryHint("搜索");

        // A query is passed on only after 300 ms with no further change, and it is delivered on
        // the main thread to searchList. For example, typing "abc" quickly sends a single search
        // for "abc".
        RxSearch.fromSearchView(searchView)
                .debounce(300, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                .switchMap(Observable::just)
                .subscribe(CommonSubscribe.newInstanceWithOutProgress(this, s -> searchList(s)));
    }

    /**
     * 搜索列表
     *
     * @param s
     */
    private void searchList(String s) {
        // An empty query hides the save button but is still forwarded to the active fragment.
        if (EmptyUtils.isEmpty(s)) {
            btnSave.setVisibility(View.GONE);
        }
        // Dispatch is by identity with tempFragment. When no fragment is showing, the query goes
        // nowhere.
        if (customerFragment != null && tempFragment == customerFragment) {
            customerFragment.getSearchList(s);
        } else if (contractRentAllSearchFragment != null && tempFragment == contractRentAllSearchFragment) {
            contractRentAllSearchFragment.getSearchList(s);
        } else if (contractOwnerAllSearchFragment != null && tempFragment == contractOwnerAllSearchFragment) {
            contractOwnerAllSearchFragment.getSearchList(s);
        } else if (houseSearchFragment != null && tempFragment == houseSearchFragment) {
            houseSearchFragment.getSearchList(s);
        } else if (houseRoomSearchFragment != null && tempFragment == houseRoomSearchFragment) {
            houseRoomSearchFragment.getSearchList(s);
        } else if (houseBuildingSearchFragment != null && tempFragment == houseBuildingSearchFragment) {
            houseBuildingSearchFragment.getSearchList(s);
        } else if (deviceSearchFragment != null && tempFragment == deviceSearchFragment) {
            deviceSearchFragment.getSearchList(s);
        } else if (meterSearchFragment != null && tempFragment == meterSearchFragment) {
            meterSearchFragment.getSearchList(s);
        }
    }


    @OnClick({R.id.tv_cancel, R.id.ll_type})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_cancel:
                // 返回上一个页面
                SearchActivity.this.onBackPressed();
                break;
            case R.id.ll_type:
                showPopWindowType();
                break;
        }
    }


    /**
     * 显示搜索框内弹框
     */
    private void showPopWindowType() {
        KeyBoardUtils.closeKeyboard(this, llSearch); //关闭键盘

        if (popSearchType!=null){
            popSearchType = null;
        }

        // A new popup is built on every open so it reflects the current device and meter types. It
        // is 120 dp wide, wraps its content in height and is shown against llSearch.
        popSearchType = new PopSearchType(this, deviceTypeEnum, meterTypeNum);
        popupWindowSearchType = PopupWindowManager.getInstance().showPop(popSearchType, R.layout.layout_popupwindow_search,
                DensityUtils.dip2px(context, 120),//固定值
                ViewGroup.LayoutParams.WRAP_CONTENT,//动态值
                llSearch,
                Gravity.TOP,
                DensityUtils.dip2px(context, 12),//固定值
                0);

        // The arrow points up while the popup is open. The dismiss event turns it back down and
        // returns focus to the search field.
        imgIcon.setImageResource(R.drawable.arrow_up_black);
        searchView.clearFocus();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventOnMain(ActivityEvent event) {
        if (event.getMessage() == EventBusEnum.EVENTBUS_HIDE_SAVE_METER_RECORDER_BUTTON) {
            // The payload is cast and unboxed to boolean, so the event must carry a non-null
            // Boolean. true hides the button while keeping its space (INVISIBLE), and false shows
            // it.
            boolean isUse = (boolean) event.getObject();
            btnSave.setVisibility(isUse ? View.INVISIBLE : View.VISIBLE);
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(FragmentSearchEvent event) {
        switch (event.getMessage()) {
            case EVENTBUS_POPUPWINDOW_SEARCH://选择项/search

                // The event's position is the popup row the user chose, mapped in
                // popupWindowItemClick.
                popupWindowItemClick(event.getPosition());

                break;
            case EVENTBUS_POPUPWINDOW_DISMISS://隐藏/dismiss

                imgIcon.setImageResource(R.drawable.arrow_down_black);
                searchView.requestFocus();

                break;

        }
    }


    //弹框选择列表
    private void popupWindowItemClick(int position) {
        // The old query is cleared first so the newly shown fragment does not start with text
        // typed for another type. The save button stays hidden until an event shows it again.
        mSearchTextView.setText("");
        btnSave.setVisibility(View.GONE);

        KeyboardDeviceUtil util = KeyboardDeviceUtil.getInstance();
        if (util != null) {
            util.hideKeyboard();
            util.release();
        }

        // Positions 0 to 7 map to room, house, building, renter, owner, customer, device and
        // meter. Any other position does nothing beyond the clearing above.
        switch (position) {
            case 0:
                currentIsRoom();
                break;
            case 1:
                currentIsHouse();
                break;
            case 2:
                currentIsBuilding();
                break;
            case 3:
                currentIsContractRent();
                break;
            case 4:
                currentIsContractOwner();
                break;
            case 5:
                currentIsCustomer();
                break;
            case 6:
                currentIsDevice();
                break;
            case 7:
                currentIsMeter();
                break;
        }
    }

    //合租
    private void currentIsRoom() {
        tvTypeName.setText("合租");
        showFragmentHouseRoom();
    }

    //整租
    private void currentIsHouse() {
        tvTypeName.setText("整租");
        showFragmentHouse();
    }

    //独栋
    private void currentIsBuilding() {
        tvTypeName.setText("独栋");
        showFragmentHouseBuilding();
    }

    //租约
    private void currentIsContractRent() {
        tvTypeName.setText("租客");
        showFragmentContractRent();
    }

    //托管
    private void currentIsContractOwner() {
        tvTypeName.setText("业主");
        showFragmentContractOwner();
    }

    //客源
    private void currentIsCustomer() {
        tvTypeName.setText("客源");
        showFragmentCustomer();
    }

    //设备
    private void currentIsDevice() {
        // The title follows deviceTypeEnum. DEVICE_TYPE_WATER, for example, shows 冷水表, and any
        // value without a case falls back to 设备.
        switch (deviceTypeEnum) {
            case DEVICE_TYPE_LOCK:
                tvTypeName.setText("门锁");
                break;
            case DEVICE_TYPE_ELECTRIC:
                tvTypeName.setText("电表");
                break;
            case DEVICE_TYPE_WATER:
                tvTypeName.setText("冷水表");
                break;
            case DEVICE_TYPE_HOT_WATER:
                tvTypeName.setText("热水表");
                break;
            default:
                tvTypeName.setText("设备");
                break;
        }

        showFragmentDevice();
    }

    //仪表
    private void currentIsMeter() {
        // Same pattern for meterTypeNum: METER_TYPE_NULL and any other value without a case show
        // 仪表.
        switch (meterTypeNum) {
            case METER_TYPE_CODE_WATER:
                tvTypeName.setText("冷水表");
                break;
            case METER_TYPE_ELE:
                tvTypeName.setText("电表");
                break;
            case METER_TYPE_GAS:
                tvTypeName.setText("煤气表");
                break;
            case METER_TYPE_HOT_WATER:
                tvTypeName.setText("热水表");
                break;
            default:
                tvTypeName.setText("仪表");
                break;
        }
        showFragmentMeter();
    }


    //合租
    private void showFragmentHouseRoom() {
        // Created lazily once and then reused, so its state survives switching to another type and
        // back.
        if (houseRoomSearchFragment == null) {
            houseRoomSearchFragment = new HouseRoomSearchFragment();
        }
        hideOrShowFragment(houseRoomSearchFragment);
    }

    //整租
    private void showFragmentHouse() {
        if (houseSearchFragment == null) {
            houseSearchFragment = new HouseSearchFragment();
        }
        hideOrShowFragment(houseSearchFragment);
    }

    //独栋
    private void showFragmentHouseBuilding() {
        if (houseBuildingSearchFragment == null) {
            houseBuildingSearchFragment = new HouseBuildingSearchFragment();
        }
        hideOrShowFragment(houseBuildingSearchFragment);
    }

    //租客
    private void showFragmentContractRent() {
        if (contractRentAllSearchFragment == null) {
            contractRentAllSearchFragment = new ContractRentAllSearchFragment();
        }
        hideOrShowFragment(contractRentAllSearchFragment);
    }

    //托管
    private void showFragmentContractOwner() {
        if (contractOwnerAllSearchFragment == null) {
            contractOwnerAllSearchFragment = new ContractOwnerAllSearchFragment();
        }
        hideOrShowFragment(contractOwnerAllSearchFragment);
    }

    //客源
    private void showFragmentCustomer() {
        if (customerFragment == null) {
            customerFragment = new CustomerSearchFragment();
        }
        hideOrShowFragment(customerFragment);
    }


    //设备
    private void showFragmentDevice() {
        // Unlike the house, contract and customer types, the device fragment is rebuilt on every
        // switch so its arguments carry the current bizType and deviceTypeEnum. The old instance
        // is removed first so it does not stay hidden in frameLayout.
        Bundle bundle = new Bundle();
        bundle.putSerializable("bizType", bizType);
        bundle.putSerializable("deviceTypeEnum", deviceTypeEnum);

        removeFragment(deviceSearchFragment);
        deviceSearchFragment = new DeviceSearchFragment();
        deviceSearchFragment.setArguments(bundle);

        hideOrShowFragment(deviceSearchFragment);
    }

    //仪表
    private void showFragmentMeter() {
        Bundle bundle = new Bundle();
        bundle.putSerializable("bizType", bizType);
        // The meter fragment receives the numeric type id from getTypeId rather than the enum.
        bundle.putInt("meterType", meterTypeNum.getTypeId());

        // The removal clears tempFragment when this fragment was showing, so the new instance is
        // always added rather than compared with the old one.
        removeFragment(meterSearchFragment);
        meterSearchFragment = new MeterSearchFragment();
        meterSearchFragment.setArguments(bundle);

        hideOrShowFragment(meterSearchFragment);

    }

    /**
     * 显示不同的Fragment
     *
     * @param fragment 要操作的Fragment对象
     */
    private void hideOrShowFragment(Fragment fragment) {
        // Selecting the fragment that is already showing leaves everything as is, so reopening the
        // same house type keeps its results.
        if (fragment != tempFragment) {//前一个和后一个不一样，则进行切换；一样，不操作

            FragmentTransaction beginTransaction = getSupportFragmentManager().beginTransaction();

            // The fragment is added on first display and shown afterwards. In both cases the
            // previous fragment is hidden, not removed. commitAllowingStateLoss lets the switch go
            // through even after state has been saved.
            if (!fragment.isAdded()) { // 若fragment未被添加，则添加此fragment，同时隐藏其它fragment
                if (tempFragment != null) beginTransaction.hide(tempFragment);
                beginTransaction.add(R.id.frameLayout, fragment).commitAllowingStateLoss();

            } else { //若fragment已经被添加，则显示该fragment，同时隐藏其它fragment
                if (tempFragment != null) beginTransaction.hide(tempFragment);
                beginTransaction.show(fragment).commitAllowingStateLoss();

            }

            // Updated only after the transaction is committed, so the hide above still targets the
            // previous fragment.
            tempFragment = fragment;
        }

    }

    /**
     * A null fragment, meaning one never created, is ignored. Clearing tempFragment keeps the next
     * hideOrShowFragment from hiding a fragment that is already removed.
     */
    private void removeFragment(Fragment fragment) {
        if (fragment == null) return;
        getSupportFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
        if (tempFragment == fragment) tempFragment = null;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering drops EventBus's reference to the destroyed activity. The popup is
        // dismissed and the keyboard utility released, as in onCreate.
        EventBus.getDefault().unregister(this);

        if (popupWindowSearchType != null) {
            popupWindowSearchType.dismiss();
            popupWindowSearchType = null;
        }

        KeyboardDeviceUtil util = KeyboardDeviceUtil.getInstance();
        if (util != null) util.release();

    }
}
