/*
 * Runs the app's main screen: a bottom bar whose four tabs swap lazily created fragments in one
 * container, and whose fifth entry opens a popup of create actions. A tab click goes through
 * onClick to a changeTo method, which logs an analytics event and calls hideOrShowFragment;
 * hideOrShowButton then restyles the bar. tempFragment and mTempImageView track the visible
 * fragment and the highlighted icon, and startup must set them before any click. Popup choices
 * return as ActivityEvent messages on EventBus, are checked against user permissions, and open the
 * matching create screen. Once fine location is granted, a location fix is reverse-geocoded into a
 * city name that is stored in shared preferences.
 */
package com.brarato.ui.activity

import android.Manifest
import android.content.Context
import android.content.Intent
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.app.AlertDialog
import android.util.DisplayMetrics
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView

import com.eightbitlab.rxbus.Bus
import com.eightbitlab.rxbus.registerInBus
import com.umeng.analytics.MobclickAgent
import com.brarato.R
import com.brarato.app.LocalApplication
import com.brarato.app.enumpackage.BurialPointEnum
import com.brarato.app.enumpackage.ContractActionEnum
import com.brarato.app.enumpackage.EventBusEnum
import com.brarato.app.eventbus.MsgCountEvent
import com.brarato.app.ext.excute
import com.brarato.app.ext.findColor
import com.brarato.app.ext.onClick
import com.brarato.app.ext.setVisible
import com.brarato.base.service.callback.CommonSubscribe
import com.brarato.base.ui.BaseActivity
import com.brarato.modules.contract.ui.activity.BookActivity
import com.brarato.modules.contract.ui.activity.OwnerActivity
import com.brarato.modules.contract.ui.activity.TenantActivity
import com.brarato.modules.customer.ui.activity.CreateCustomerActivity
import com.brarato.modules.customer.ui.activity.HouseDevelopEditActivity
import com.brarato.modules.house.ui.activity.CreateBuildingActivity
import com.brarato.modules.house.ui.activity.CreateEntireHouseActivity
import com.brarato.modules.house.ui.activity.CreateSharedHouseActivity
import com.brarato.modules.house.ui.activity.SearchHouseActivity
import com.brarato.modules.house.ui.fragment.typenew.HouseWithFilterFragment
import com.brarato.service.api.GpsService
import com.brarato.service.entity.ActivityEvent
import com.brarato.service.entity.response.GpsResponse
import com.brarato.service.entity.response.SearchHouseResponse
import com.brarato.service.manager.UserManager
import com.brarato.service.model.BaseHttpMethod
import com.brarato.service.permission.AddAccountPermission
import com.brarato.service.permission.ContractPermission
import com.brarato.ui.activity.account.AddAccountActivity
import com.brarato.ui.activity.login.LoginActivity
import com.brarato.ui.fragment.MessageFragment
import com.brarato.ui.fragment.MineFragment
import com.brarato.ui.fragment.workbench.WorkbenchFragment
import com.brarato.ui.popupwindow.weibo.MoreWindow
import com.brarato.utils.LogUtil
import com.brarato.utils.PositionUtil
import com.brarato.utils.SharedPreferencesUtils
import com.brarato.utils.ToastUtils

import io.reactivex.functions.Consumer

import kotlinx.android.synthetic.main.activity_main_layout.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.bundleOf
import org.jetbrains.anko.intentFor

import permissions.dispatcher.NeedsPermission
import permissions.dispatcher.OnNeverAskAgain
import permissions.dispatcher.OnPermissionDenied
import permissions.dispatcher.OnShowRationale
import permissions.dispatcher.PermissionRequest
import permissions.dispatcher.RuntimePermissions

/**
 * The annotation makes PermissionsDispatcher generate getLocationWithPermissionCheck and the
 * two-argument onRequestPermissionsResult used below. These route to the methods marked
 * NeedsPermission, OnShowRationale, OnPermissionDenied and OnNeverAskAgain.
 */
@RuntimePermissions
class MainActivity : BaseActivity(), View.OnClickListener {
    /**
     * Built on first access. onDestroy always touches it, so it is created there even if the popup
     * was never opened.
     */
    private val mMoreWindow: MoreWindow by lazy { MoreWindow(this) }

    /**
     * Icon currently shown as pressed. hideOrShowButton compares against it, so tapping the active
     * tab again restyles nothing.
     */
    private var mTempImageView: ImageView? = null

    /**
     * Tab fragments stay null until their tab is first chosen. They are then kept and reused, so
     * returning to a tab shows the same instance with its state.
     */
    private var workbenchFragment: Fragment? = null
    private var houseFragment: Fragment? = null
    private var messageFragment: Fragment? = null

    private var mineFragment: Fragment? = null
    /**
     * Fragment currently visible in frameLayout. hideOrShowFragment hides it before adding or
     * showing the next one, and skips all work when the target equals it.
     */
    private var tempFragment: Fragment? = null

    /**
     * Assigned only in initLocation, after permission is granted. Without permission it stays
     * null, and onDestroy's removeUpdates is skipped through the safe call.
     */
    private var mLocationManager: LocationManager? = null
    private var mPermissionDialog: AlertDialog? = null
    override fun buildView(): Int = R.layout.activity_main_layout

    /**
     * EventBus registration comes first so popup events reach onEventMainThread. initBottomImages
     * and initFragments must run before any click, because they seed mTempImageView and
     * tempFragment with the home tab.
     */
    override fun viewDidCreated() {
        EventBus.getDefault().register(this)
        initBusObservable()
        whetherIsDemoAccount()
        initView()
        initBottomImages()
        initFragments()
        initScreen()
        getLocationByPermission()
    }


    /**
     * A MsgCountEvent with count 3 shows the message dot and a count of 0 hides it. registerInBus
     * ties the subscription to this activity, so Bus.unregister(this) in onDestroy disposes it.
     */
    private fun initBusObservable() {
        Bus.observe<MsgCountEvent>().subscribe {
            mMessageNotice.setVisible(it.count != 0)
        }.registerInBus(this)
    }

    /**
     * Only logs the display size and density; no state is changed.
     */
    private fun initScreen() {
        //获取屏幕的宽和高
        var dm: DisplayMetrics = DisplayMetrics();
        windowManager.defaultDisplay.getMetrics(dm);// 获取分辨率
        LogUtil.e("DisplayMetrics", ("width = " + dm.widthPixels + ";"
                + "height = " + dm.heightPixels + ";"
                + "density = " + dm.density + ";"
                + "densityDpi = " + dm.densityDpi).toString())
    }

    /**
     * 判断是否是demo账号
     */
    private fun whetherIsDemoAccount() {
        // Defaults to false when the key was never stored. The cast assumes a Boolean was saved
        // under it. The logout text is visible only for demo accounts.
        val isDemo = SharedPreferencesUtils.get(LocalApplication.getContext(), "IS_DEMO", false) as Boolean
        mDemoLogoutTv.setVisible(isDemo)
    }

    /**
     * mTempImageView is still null here, so the call always restyles all four tabs, with home
     * pressed and the others normal.
     */
    private fun initBottomImages() {
        hideOrShowButton(mHomeIv)
        mTempImageView = mHomeIv
    }

    /**
     * The workbench is added at startup and recorded as tempFragment. A later home-tab click then
     * finds it equal to tempFragment and commits nothing.
     */
    private fun initFragments() {
        if (workbenchFragment == null)
            workbenchFragment = WorkbenchFragment()
        workbenchFragment?.let {
            supportFragmentManager.beginTransaction().add(R.id.frameLayout, it).commit()
        }
        tempFragment = workbenchFragment
    }

    private fun initView() {
        mHomeVg.onClick(this)
        mHouseVg.onClick(this)
        mReleaseVg.onClick(this)
        mMessageVg.onClick(this)
        mMineVg.onClick(this)
        mDemoLogoutTv.onClick(this)
    }

    /**
     * The release entry only opens the popup; it changes neither the visible fragment nor the
     * highlighted tab.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.mReleaseVg -> showMoreWindow(v)
            R.id.mHomeVg -> {
                changeToHomeFragment()
                hideOrShowButton(mHomeIv)
            }
            R.id.mHouseVg -> {
                changeToHouseFragment()
                hideOrShowButton(mHouseIv)
            }
            R.id.mMessageVg -> {
                changeToMessageFragment()
                hideOrShowButton(mMessageIv)
            }
            R.id.mMineVg -> {
                changeToSettingFragment()
                hideOrShowButton(mMineIv)
            }
            R.id.mDemoLogoutTv -> logoutDemo()
        }
    }

    private fun showMoreWindow(anchorView: View) {
        mMoreWindow.showMoreWindow(anchorView)
    }

    /**
     * 退出登录
     */
    private fun logoutDemo() {
        // On a successful logout, LoginActivity starts with NEW_TASK and CLEAR_TASK. This clears
        // the existing task, including this activity, so Back cannot return here.
        UserManager.getInstance().logout()
                .subscribe(CommonSubscribe.newInstance(this, Consumer<retrofit2.Response<Void>> {
                    startActivity(intentFor<LoginActivity>().apply {
                        addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                    })
                }))
    }

    /**
     * Each changeTo method logs its own analytics event id, creates the tab's fragment on first
     * use, and hands it to hideOrShowFragment. The force unwrap holds because the field was just
     * filled.
     */
    private fun changeToHomeFragment() {
        MobclickAgent.onEvent(this, BurialPointEnum.NAV_HOME.id)
        if (workbenchFragment == null) {
            workbenchFragment = WorkbenchFragment()
        }
        hideOrShowFragment(workbenchFragment!!)
    }

    private fun changeToHouseFragment() {
        MobclickAgent.onEvent(this, BurialPointEnum.NAV_HOUSING.id)
        if (houseFragment == null) {
            houseFragment = HouseWithFilterFragment()
        }
        hideOrShowFragment(houseFragment!!)
    }

    private fun changeToMessageFragment() {
        MobclickAgent.onEvent(this, BurialPointEnum.NAV_REPAIR.id)
        if (messageFragment == null) {
            messageFragment = MessageFragment()
        }
        hideOrShowFragment(messageFragment!!)
    }

    private fun changeToSettingFragment() {
        MobclickAgent.onEvent(this, BurialPointEnum.NAV_MINE.id)
        if (mineFragment == null) {
            mineFragment = MineFragment()
        }
        hideOrShowFragment(mineFragment!!)
    }

    /**
     * A fragment not yet added is added to frameLayout while the current one is hidden; an added
     * one is simply shown. Fragments are never removed, so every visited tab stays attached but
     * hidden. commitAllowingStateLoss avoids an exception when switching after state is saved, at
     * the cost of losing that change on restore. If tempFragment were null, no transaction would
     * run, yet tempFragment would still be updated.
     */
    private fun hideOrShowFragment(targetFragment: Fragment) {
        if (targetFragment != tempFragment) {
            if (!targetFragment.isAdded) {
                tempFragment?.let {
                    supportFragmentManager
                            .beginTransaction()
                            .hide(it)
                            .add(R.id.frameLayout, targetFragment)
                            .commitAllowingStateLoss()
                }
            } else {
                tempFragment?.let {
                    supportFragmentManager
                            .beginTransaction()
                            .hide(it)
                            .show(targetFragment)
                            .commitAllowingStateLoss()
                }
            }
            tempFragment = targetFragment
        }
    }

    /**
     * Each of the four icon and text pairs is set by an identity check against the target, so
     * exactly one tab is pressed. For example, tapping house gives home ic_tabbar_home_n with
     * fontLight, and house ic_tabbar_house_p with fontDark.
     */
    private fun hideOrShowButton(targetImageView: ImageView) {
        if (targetImageView != mTempImageView) {
            targetImageView.let {
                mHomeIv.setImageResource(if (it == mHomeIv) R.drawable.ic_tabbar_home_p else R.drawable.ic_tabbar_home_n)
                mHomeTv.setTextColor(if (it == mHomeIv) findColor(R.color.fontDark) else findColor(R.color.fontLight))

                mHouseIv.setImageResource(if (it == mHouseIv) R.drawable.ic_tabbar_house_p else R.drawable.ic_tabbar_house_n)
                mHouseTv.setTextColor(if (it == mHouseIv) findColor(R.color.fontDark) else findColor(R.color.fontLight))

                mMessageIv.setImageResource(if (it == mMessageIv) R.drawable.ic_tabbar_news_p else R.drawable.ic_tabbar_news_n)
                mMessageTv.setTextColor(if (it == mMessageIv) findColor(R.color.fontDark) else findColor(R.color.fontLight))

                mMineIv.setImageResource(if (it == mMineIv) R.drawable.ic_tabbar_me_p else R.drawable.ic_tabbar_me_n)
                mMineTv.setTextColor(if (it == mMineIv) findColor(R.color.fontDark) else findColor(R.color.fontLight))
            }
            mTempImageView = targetImageView
        }
    }

    /**
     * 上次按key的时间
     */
    private var mExitTime: Long = 0

    /**
     * Back is consumed by exit() and super is not called, so Back never finishes this activity.
     * All other keys fall through to the default handling.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exit()
            return false
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * 退出程序
     */
    private fun exit() {
        // Two-second double-press window. A press at 10000 ms with mExitTime 0 differs by more
        // than 2000, so it toasts and stores 10000. A press at 11500 differs by 1500 and opens the
        // home screen, which backgrounds the app instead of finishing it.
        if (System.currentTimeMillis() - mExitTime > 2000) {
            ToastUtils.showShort(this, "再按一次退出程序")
            mExitTime = System.currentTimeMillis()
        } else {
            val intent = Intent(Intent.ACTION_MAIN)
            intent.addCategory(Intent.CATEGORY_HOME)
            startActivity(intent)
        }
    }


    /**
     * Releases everything set up at creation: the popup window, both event bus registrations, and
     * any location updates still requested.
     */
    override fun onDestroy() {
        super.onDestroy()
        mMoreWindow.dismiss()
        mMoreWindow.destroy()
        EventBus.getDefault().unregister(this)
        Bus.unregister(this)
        mLocationManager?.removeUpdates(mLocationListener)
    }


    /**
     * MAIN thread mode delivers events on the UI thread, so this method can start activities and
     * show toasts. In every popup branch the popup is dismissed whether or not the permission
     * check passes. Permission codes such as "SPACE_A" are used as they stand.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: ActivityEvent) {
        when (event.message) {
            EventBusEnum.EVENTBUS_WINDOW_RENT_ENTIRE -> {
                MobclickAgent.onEvent(this, BurialPointEnum.ADD_RENT_WHOLE.id)
                if (UserManager.getInstance().hasPermission("SPACE_A"))
                    skipActivity(CreateEntireHouseActivity::class.java)
                else ToastUtils.showShort(this, getString(R.string.tip_no_add_house_permission))
                mMoreWindow.dismiss()
            }

            EventBusEnum.EVENTBUS_WINDOW_RENT_JOINT -> {
                MobclickAgent.onEvent(this, BurialPointEnum.ADD_RENT_JOINT.id)
                if (UserManager.getInstance().hasPermission("SPACE_A"))
                    skipActivity(CreateSharedHouseActivity::class.java)
                else ToastUtils.showShort(this, getString(R.string.tip_no_add_house_permission))
                mMoreWindow.dismiss()
            }

            EventBusEnum.EVENTBUS_WINDOW_BUILDING_SINGLE -> {
                MobclickAgent.onEvent(this, BurialPointEnum.ADD_SINGLE_BUILDING.id)
                if (UserManager.getInstance().hasPermission("SPACE_A"))
                    skipActivity(CreateBuildingActivity::class.java)
                else ToastUtils.showShort(this, getString(R.string.tip_no_add_house_permission))
                mMoreWindow.dismiss()
            }
            EventBusEnum.EVENTBUS_WINDOW_OWNER -> {
                MobclickAgent.onEvent(this, BurialPointEnum.ADD_CONTRACT_OWNER.id)
                if (UserManager.getInstance().hasPermission("FLCONINFO_A")) {
                    // The values 3, 4 and 5 passed to toSearchHouse are what the search-finish
                    // branch below reads back as searchType, to open the owner, tenant or booking
                    // screen.
                    toSearchHouse(3)
                } else ToastUtils.showShort(this, getString(R.string.tip_no_add_owner_contract_permission))
                mMoreWindow.dismiss()
            }

            EventBusEnum.EVENTBUS_WINDOW_RENT -> {
                MobclickAgent.onEvent(this, BurialPointEnum.ADD_CONTRACT_TENANT.id)
                if (ContractPermission.hasCreateTenantPermission()) {
                    toSearchHouse(4)
                } else ToastUtils.showShort(this, getString(R.string.tip_no_add_tenant_contract_permission))
                mMoreWindow.dismiss()
            }

            EventBusEnum.EVENTBUS_WINDOW_RESERVE -> {
                MobclickAgent.onEvent(this, BurialPointEnum.ADD_RESERVE.id)
                if (ContractPermission.hasBookPermission()) {
                    toSearchHouse(5)
                } else ToastUtils.showShort(this, getString(R.string.tip_no_add_book_contract_permission))
                mMoreWindow.dismiss()
            }

            EventBusEnum.EVENTBUS_WINDOW_CUSTOMER_NEW -> {
                MobclickAgent.onEvent(this, BurialPointEnum.ADD_NEW_CUSTOMER.id)
                if (UserManager.getInstance().hasPermission("FMPOTENTIAL_A"))
                    skipActivity(CreateCustomerActivity::class.java)
                else ToastUtils.showShort(this, getString(R.string.tip_no_add_customer_permission))
                mMoreWindow.dismiss()
            }

            EventBusEnum.EVENTBUS_WINDOW_ACCOUNTING -> {
                MobclickAgent.onEvent(this, BurialPointEnum.ADD_BOOKKEEPING.id)
                if (AddAccountPermission.hasAddAccountPermission())
                    skipActivity(AddAccountActivity::class.java)
                else ToastUtils.showShort(this, getString(R.string.tip_no_add_account_permission))
                mMoreWindow.dismiss()
            }

            EventBusEnum.EVENETBUS_MAIN_SEARCH_HOUSE_FINISH -> {
                // The event object must be a SearchHouseResponse, or the cast throws. A searchType
                // other than 3, 4 or 5 opens nothing, and the created screen always receives
                // ACTION_CREATE.
                val searchHouseResponse = event.`object` as SearchHouseResponse
                val bundle = Bundle()
                bundle.putSerializable("searchHouse", searchHouseResponse)
                bundle.putSerializable("actionType", ContractActionEnum.ACTION_CREATE)
                when (searchHouseResponse.searchType) {
                    3 -> {
                        skipActivity(OwnerActivity::class.java, bundle)
                    }
                    4 -> {
                        skipActivity(TenantActivity::class.java, bundle)
                    }
                    5 -> {
                        skipActivity(BookActivity::class.java, bundle)
                    }
                }
            }
            EventBusEnum.EVENTBUS_WINDOW_NEWHOUSE -> {
                MobclickAgent.onEvent(this, BurialPointEnum.ADD_NEW_HOUSE.id)
                if (UserManager.getInstance().hasPermission("HOUSEPOTENTIAL_A"))
                    skipActivity(HouseDevelopEditActivity::class.java)
                else ToastUtils.showShort(this, getString(R.string.tip_no_add_house_permission))
                mMoreWindow.dismiss()
            }
            else -> {
            }
        }
    }

    /**
     * 跳转至选房列表
     */
    private fun toSearchHouse(searchType: Int) {
        // searchType travels in the bundle so the search result can carry it back to the
        // EVENETBUS_MAIN_SEARCH_HOUSE_FINISH branch.
        skipActivity(SearchHouseActivity::class.java,
                bundleOf("searchType" to searchType, "searchFrom" to 1))
    }


    /**
     * GPS定位结果回调
     */
    private val mLocationListener = object : LocationListener {
        // Null fixes are ignored. Each non-null fix goes to updateLocationView, which removes this
        // listener, so only the first live fix after registration triggers a lookup.
        override fun onLocationChanged(location: Location?) {
            location?.let {
                updateLocationView(it)
            }
        }

        override fun onStatusChanged(provider: String, status: Int, extras: Bundle) {

        }

        override fun onProviderEnabled(provider: String) {
            // Uses the provider's cached fix, which may be null. In that case nothing is looked
            // up.
            val location: Location? = mLocationManager?.getLastKnownLocation(provider)
            location?.let {
                updateLocationView(it)
            }
        }

        override fun onProviderDisabled(provider: String) {

        }
    }

    private fun getLocationByPermission() {
        // Calls getLocation directly when fine location is already granted. Otherwise it requests
        // the permission, possibly after the rationale dialog.
        this.getLocationWithPermissionCheck()
    }

    @NeedsPermission(Manifest.permission.ACCESS_FINE_LOCATION)
    internal fun getLocation() {
        initLocation()
    }

    /**
     * Forwarding to the generated handler is what lets getLocation run once the user grants the
     * permission; without it, the grant result would be ignored.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // NOTE: delegate the permission handling to generated function
        onRequestPermissionsResult(requestCode, grantResults)
    }


    @OnShowRationale(Manifest.permission.ACCESS_FINE_LOCATION)
    internal fun showRationable(request: PermissionRequest) {
        // Allow re-issues the permission request. Deny cancels it, which leads to
        // permissionDenied.
        mPermissionDialog = AlertDialog.Builder(context)
                .setMessage(R.string.permission_location_allow)
                .setPositiveButton(R.string.button_allow) { dialog, which -> request.proceed() }
                .setNegativeButton(R.string.button_deny) { dialog, which -> request.cancel() }.show()
    }


    @OnPermissionDenied(Manifest.permission.ACCESS_FINE_LOCATION)
    internal fun permissionDenied() {
        ToastUtils.showLong(context, R.string.permission_location_denied)
    }

    @OnNeverAskAgain(Manifest.permission.ACCESS_FINE_LOCATION)
    internal fun neverAskAgain() {
        ToastUtils.showLong(context, R.string.permission_location_neverAskAgain)
    }

    /**
     * Prefers the network provider over GPS among enabled providers. If neither is enabled,
     * nothing is requested and no city is stored. The cached fix is handled before
     * requestLocationUpdates, so the removeUpdates inside updateLocationView has nothing to remove
     * yet. The listener therefore stays registered until the next live fix.
     */
    private fun initLocation() {
        //获得定位服务
        mLocationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        mLocationManager?.let {
            //获取可用的位置提供器
            val providers = it.getProviders(true)
            var locationProvider: String? = null
            if (providers.contains(LocationManager.NETWORK_PROVIDER)) {
                //如果是Network
                locationProvider = LocationManager.NETWORK_PROVIDER
            } else if (providers.contains(LocationManager.GPS_PROVIDER)) {
                //如果是GPS
                locationProvider = LocationManager.GPS_PROVIDER
            }
            if (locationProvider != null) {
                //先将上一次的最后一次的位置显示出来
                val location = it.getLastKnownLocation(locationProvider)
                location?.let { updateLocationView(location) }
                //监听坐标的变化,三秒请求一次，设置距离每1米之间
                it.requestLocationUpdates(locationProvider, (3 * 1000).toLong(), 1f, mLocationListener)
            }

        }
    }


    /**
     * 利用逆地理编码获取坐标对应的城市名
     */
    private fun updateLocationView(location: Location) {
        // Coordinates pass through PositionUtil.gps84_To_Gcj02 before the request. If it returns
        // null, no lookup is made, but the listener is still removed below.
        val wl = PositionUtil.gps84_To_Gcj02(location.latitude, location.longitude)
        wl?.let { wlRaw ->
            BaseHttpMethod.getInstance().create(GpsService::class.java)
                    .cityByGps("https://api.map.baidu.com/geocoder?output=json&location=${wlRaw.wgLat},${wlRaw.wgLon}&ak=YOUR_BAIDU_MAP_AK")
                    .excute(this, CommonSubscribe.newInstanceWithOutProgress(context, Consumer<GpsResponse> { gpsResponse ->
                        if (gpsResponse.status == "OK") {
                            val cityFull = gpsResponse.result.addressComponent.city
                            // When the name contains 市, its last character is dropped; for
                            // example, a name of length 3 keeps its first 2 characters. The result
                            // is saved under "cityName".
                            val city = if (cityFull.contains("市")) {
                                cityFull.substring(0, cityFull.length - 1)
                            } else cityFull
                            SharedPreferencesUtils.put(LocalApplication.getContext(), "cityName", city)
                        }
                    }))
        }
        // Runs right after the request is issued, not when the response arrives. Location updates
        // therefore stop after the first fix that reaches this method.
        mLocationManager?.removeUpdates(mLocationListener)
    }
}
