/*
 * Shows a property's detail screen and switches it into an edit mode inside the same activity. On
 * creation it reads the business type and the property record from the intent, registers for
 * EventBus events and adds a detail fragment chosen by that type. An ActivityEvent carrying an
 * integer picks preview, edit or delete. Editing hides the current fragment, adds an edit fragment
 * on a back stack entry named "edit" and swaps the title bar to a save action that broadcasts a
 * save event; popping that entry restores the buttons, menu and title and posts a refresh event.
 */
package com.brarato.modules.house.ui.activity.detail

import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.TextView
import android.widget.Toast

import butterknife.OnClick

import com.brarato.R
import com.brarato.app.enumpackage.ContractActionEnum
import com.brarato.app.enumpackage.EventBusEnum
import com.brarato.app.enumpackage.HouseBizTypeEnum
import com.brarato.app.ext.excute
import com.brarato.app.ext.extDialog
import com.brarato.base.service.callback.CommonSubscribe
import com.brarato.base.ui.BaseActivity
import com.brarato.base.widget.TitleBar
import com.brarato.modules.contract.service.api.ContractService
import com.brarato.modules.contract.service.entity.response.HistoryContractResponse
import com.brarato.modules.contract.ui.activity.ContractDetailActivity
import com.brarato.modules.contract.ui.activity.HistoryContractActivity
import com.brarato.modules.contract.ui.activity.TenantActivity
import com.brarato.modules.house.service.api.HouseService
import com.brarato.modules.house.ui.fragment.detail.HouseDetailBldFragment
import com.brarato.modules.house.ui.fragment.detail.HouseDetailEntireFragment
import com.brarato.modules.house.ui.fragment.detail.HouseDetailTenantFragment
import com.brarato.modules.house.ui.fragment.detail.HouseEditBldFragment
import com.brarato.modules.house.ui.fragment.detail.HouseEditEntireFragment
import com.brarato.modules.house.ui.fragment.detail.HouseEditTenantFragment
import com.brarato.service.entity.ActivityEvent
import com.brarato.service.entity.response.HouseContentResponse
import com.brarato.service.entity.response.SearchHouseResponse
import com.brarato.service.manager.UserManager
import com.brarato.service.model.BaseHttpMethod
import com.brarato.service.permission.ContractPermission
import com.brarato.ui.activity.PopContractTip
import com.brarato.ui.popupwindow.BasePop
import com.brarato.ui.popupwindow.PopHouseDetailType
import com.brarato.ui.popupwindow.PopupWindowManager
import com.brarato.utils.DensityUtils
import com.brarato.utils.EqualUtils
import com.brarato.utils.ScreenUtils

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager

import kotlinx.android.synthetic.main.activity_house_detail.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.bundleOf
import org.jetbrains.anko.startActivity

import java.util.HashMap

/**
 * 房源详情/编辑页面
 */
class HouseDetailActivity : BaseActivity(), FragmentManager.OnBackStackChangedListener {
    //房源类型（整租、分托、公寓）
    private var bizTypeEnum: HouseBizTypeEnum? = null
    //房源信息
    private var houseInfo: HouseContentResponse.DataBean.ChildListBean? = null
    //是否为整租
    private var isEntireHouse = false

    /**
     * Registration is undone in onDestroy; until then any ActivityEvent posted on the bus reaches
     * onEventMainThread.
     */
    override fun viewDidCreated() {
        EventBus.getDefault().register(this)

        // initBundle must run before showDetailFragment, because the fragment choice and the
        // contract buttons both read bizTypeEnum and houseInfo.
        initTitleBar()
        //获取传递过来的值
        initBundle()

        // The listener is attached before any edit transaction, so pushing or popping the "edit"
        // entry always calls onBackStackChanged.
        supportFragmentManager.addOnBackStackChangedListener(this)

        //显示出详情页面
        showDetailFragment()
    }

    override fun buildView(): Int {
        return R.layout.activity_house_detail
    }
    /**
     * 获取传过来的值
     */
    fun initBundle() {
        // Both extras are read with as?, so a missing or wrongly typed extra leaves null; a null
        // bizTypeEnum means no fragment is ever added.
        bizTypeEnum = intent.getSerializableExtra("bizType") as? HouseBizTypeEnum
        houseInfo = intent.getSerializableExtra("houseInfo") as? HouseContentResponse.DataBean.ChildListBean
        // A bizType of 1 marks a whole-house record; delete uses this flag to choose between
        // deleting the house and deleting a single room.
        isEntireHouse = houseInfo != null && houseInfo!!.bizType == 1
    }
    /**
     * 初始化标题栏
     */
    private fun initTitleBar() {
        title_bar.setLeftImageResource(R.drawable.back_icon)
                .setLeftClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        // Going through onBackPressed means the back arrow first leaves edit mode,
                        // and only closes the screen from detail mode.
                        onBackPressed()
                    }
                })
                .defaultGrayStyle(this, "", "房源详情", "", null)
        // The screen starts in detail mode, so the title bar begins with the menu icon.
        changeToMenuAction()
    }

    @OnClick(R.id.to_contract_button, R.id.to_history_contract_button, R.id.to_register_contract_button)
    fun onViewClicked(view: View) {
        when (view.id) {
            R.id.to_contract_button -> {//跳转到合同详情
                val c = ContractDetailActivity::class.java
                // contractId is null when houseInfo is null, but the button is only made visible
                // for a record with a nonzero contractId.
                val p0 = "contractId" to (houseInfo?.contractId)
                skipActivity(c, bundleOf(p0))
            }
            R.id.to_history_contract_button -> {//跳转到历史合同
                // History is looked up by both houseId and roomId, either of which may be null.
                val p0 = "houseId" to houseInfo?.houseId
                val p1 = "roomId" to houseInfo?.roomId
                val c = HistoryContractActivity::class.java
                skipActivity(c, bundleOf(p0, p1))
            }
            R.id.to_register_contract_button -> {//登记中介合同
                rentRegister()
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: ActivityEvent) {
        // Other message types are ignored. The payload is cast to Int: 1 previews, 2 edits if
        // SPACE_E is granted, 3 deletes if SPACE_D is granted, and any other value does nothing.
        if (event.message == EventBusEnum.EVENTBUS_POPUPWINDOW_HOUSE_ACTION) {
            val operationEnum = event.`object` as Int
            when (operationEnum) {
                1 -> previewHouse()
                2 -> {
                    if (!UserManager.getInstance().hasPermission("SPACE_E")) {
                        Toast.makeText(this, R.string.tip_no_edit_house_permission, Toast.LENGTH_SHORT).show()
                        return
                    }
                    editHouse()
                }
                3 -> {
                    if (!UserManager.getInstance().hasPermission("SPACE_D")) {
                        Toast.makeText(this, R.string.tip_no_delete_house_permission, Toast.LENGTH_SHORT).show()
                        return
                    }
                    deleteHouse()
                }
                else -> {
                }
            }
        }
    }

    /**
     * 登记合同
     */
    private fun rentRegister() {
        // Only non-null ids are put into the request map, so absent ids are simply omitted.
        val requestMap = HashMap<String, Any>()
        houseInfo?.houseId?.let { p0 -> requestMap["houseId"] = p0 }
        houseInfo?.roomId?.let { p0 -> requestMap["roomId"] = p0 }
        // A positive buildingId forces bizType 3; for example buildingId 12 with bizType 2 sends
        // 3, while buildingId 0 with bizType 2 sends 2.
        houseInfo?.let { requestMap["bizType"] = if (it.buildingId > 0) 3 else it.bizType }

        //将房源基本信息打包
        val bundle = bundleOf("searchHouse" to SearchHouseResponse(houseInfo?.houseId
                ?: 0, houseInfo?.roomId ?: 0, houseInfo?.bizType ?: 0), "actionType" to ContractActionEnum.ACTION_CREATE)
        //先获得一次房源的历史合同，再决定是否申请合同租客
        BaseHttpMethod.getInstance().create(ContractService::class.java)
                .historyContracts2(requestMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(CommonSubscribe.newInstanceWithOutProgress(this, Consumer<List<HistoryContractResponse>> {
                    // If any past contract has actionStatus 4, 6 or 8, a tip popup receives the
                    // list and the prepared bundle; otherwise tenant registration opens directly.
                    // An empty list goes straight to TenantActivity.
                    if (it.any { it.actionStatus == 4 || it.actionStatus == 6 || it.actionStatus == 8 }) {
                        val tip = PopContractTip(this@HouseDetailActivity, it, bundle, false)
                        PopupWindowManager.getInstance().showPop(tip as BasePop, R.layout.contract_tip_popup_window,
                                -1, -2, title_bar.rootView, Gravity.CENTER, 0, 0)
                    } else {
                        skipActivity(TenantActivity::class.java, bundle)
                    }
                }))
    }

    /**
     * 预览
     */
    private fun previewHouse() {
        // Only a record with isListed 0 is blocked; a null houseInfo passes and opens the preview
        // with isEntire false and null ids.
        if (houseInfo != null && houseInfo!!.isListed == 0) {
            Toast.makeText(this, "未发布房源，不能预览", Toast.LENGTH_SHORT).show()
            return
        }
        startActivity<HousePreviewActivity>(
                "isEntire" to (houseInfo != null && houseInfo!!.bizType == 1),
                "houseId" to houseInfo?.houseId,
                "roomId" to houseInfo?.roomId
        )
    }

    /**
     * 编辑、跳转到编辑房源页面
     */
    private fun editHouse() {
        // Hiding the contract buttons and swapping the title bar happen before the transaction;
        // onBackStackChanged reverses all of this when the edit entry is popped.
        showAndHideButtons(false)
        title_bar.setTitle("编辑房源")
        title_bar.removeAllActions()
        changeToSaveAction()
        changeToEditHouseFragment()
    }

    /**
     * 删除
     * 删除前提示是否删除
     */
    private fun deleteHouse() {
        // Only the confirm button triggers the deletion; the cancel callback is null.
        extDialog("提示", "删除房源后，与该房源相关的合同、账单、及流水记录将被删除，请谨慎操作。", "确定", "取消", Consumer<String> { this@HouseDetailActivity.delete() }, null, true)
    }

    /**
     * 根据传入的值来显示或隐藏主页面的合同相关按钮
     *
     * @param isShow true为显示，false为不显示
     */
    private fun showAndHideButtons(isShow: Boolean) {
        //查询合同按钮
        findViewById<Button>(R.id.to_history_contract_button).visibility = if (isShow && UserManager.getInstance().hasPermission("FMCON_R")) View.VISIBLE else View.GONE

        //合同详情按钮
        findViewById<Button>(R.id.to_contract_button).visibility = if (isShow && houseInfo != null && houseInfo!!.status == 4 && houseInfo!!.contractId != 0 && ContractPermission.hasContractPermission(1)) View.VISIBLE else View.GONE

        //登记中介合同按钮
        findViewById<Button>(R.id.to_register_contract_button).visibility = if (isShow && ContractPermission.hasCreateTenantPermission()) View.VISIBLE else View.GONE
    }

    /**
     * 按照传过来的类型执行删除房源或者房间
     */
    private fun delete() {
        // The endpoint is chosen by isEntireHouse, and a missing id is sent as 0.
        val observable = BaseHttpMethod.getInstance().create(HouseService::class.java)
                .let {
                    if (isEntireHouse) {
                        it.deleteHouse((houseInfo?.houseId ?: 0).toLong())
                    } else {
                        it.deleteRoom((houseInfo?.roomId ?: 0).toLong())
                    }
                }
        // On success deleteSucceed runs and closes the screen.
        observable.excute(this, CommonSubscribe.newInstance(this, Consumer { this@HouseDetailActivity.deleteSucceed() }))
    }

    /**
     * 删除成功
     */
    private fun deleteSucceed() {
        Toast.makeText(this, "删除成功", Toast.LENGTH_SHORT).show()
        // finish closes the whole activity, whether the detail or the edit fragment is on top.
        finish()
    }

    /**
     * 显示房源操作弹窗。
     */
    private fun showHouseActionPop() {
        // The popup is 120dp wide and anchored to the title bar; its x offset is screen width
        // minus 120dp minus 10dp, so its right edge sits 10dp from the screen edge. For example, a
        // 1080px screen with dip2px scaling by 3 gives 1080 - 360 - 30 = 690.
        PopupWindowManager.getInstance().showPop(PopHouseDetailType(this) as BasePop,
                R.layout.layout_popupwindow_house_action,
                DensityUtils.dip2px(context, 120f),
                -2,
                title_bar,
                Gravity.TOP,
                ScreenUtils.getScreenWidth(context) - DensityUtils.dip2px(context, 120f) - DensityUtils.dip2px(context, 10f),
                DensityUtils.dip2px(context, 10f))
    }

    /**
     * 显示房源详情，根据房源的类型显示详情。
     */
    private fun showDetailFragment() {
        // Each button also needs its own permission; contract detail additionally needs status 4
        // and a nonzero contractId.
        showAndHideButtons(true)
        // A null or unmatched type adds no fragment.
        when (bizTypeEnum) {
            HouseBizTypeEnum.HOUSE -> showHouseDetailFragment(HouseDetailEntireFragment())
            HouseBizTypeEnum.ROOM -> showHouseDetailFragment(HouseDetailTenantFragment())
            HouseBizTypeEnum.BUILDING -> showHouseDetailFragment(HouseDetailBldFragment())
            else -> {
            }
        }
    }

    /**
     * 编辑房源页面切换
     */
    private fun changeToEditHouseFragment() {
        // This uses the same type-to-fragment mapping as showDetailFragment, so each detail
        // fragment has a matching edit fragment.
        when (bizTypeEnum) {
            HouseBizTypeEnum.HOUSE -> showEditHouseFragment(HouseEditEntireFragment())
            HouseBizTypeEnum.ROOM -> showEditHouseFragment(HouseEditTenantFragment())
            HouseBizTypeEnum.BUILDING -> showEditHouseFragment(HouseEditBldFragment())
            else -> {
            }
        }
    }

    /**
     * 显示房源详情Fragment。此时不需要addBackStack，按返回键直接关闭活动。
     *
     * @param fragment 根据房源的类型创建的Fragment。
     */
    private fun showHouseDetailFragment(fragment: Fragment) {
        // The fragment receives the activity's full intent extras, including houseInfo and
        // bizType.
        fragment.arguments = intent.extras
        // This is not added to the back stack, so back from detail mode finishes the activity.
        supportFragmentManager.beginTransaction()
                .add(R.id.frameLayout, fragment)
                .commit()
    }

    /**
     * 显示编辑房源Fragment。按返回键会回到详情Fragment。
     *
     * @param fragment 根据房源的类型创建的Fragment。
     */
    private fun showEditHouseFragment(fragment: Fragment) {
        fragment.arguments = intent.extras
        val topFragment = topFragment()
        // When no fragment has been added yet, nothing is committed.
        if (topFragment != null) {
            // Hiding instead of replacing keeps the detail fragment alive so it reappears on pop;
            // the entry name "edit" is what onBackStackChanged checks.
            supportFragmentManager.beginTransaction()
                    .hide(topFragment)
                    .add(R.id.frameLayout, fragment)
                    .addToBackStack("edit")
                    .commit()
        }
    }

    private fun changeToMenuAction() {
        // Clearing first means repeated calls leave exactly one menu icon.
        title_bar.removeAllActions()
        title_bar.addAction(object : TitleBar.ImageAction(R.drawable.icon_menu) {
            override fun performAction(view: View) {
                showHouseActionPop()
            }
        })
    }

    private fun changeToSaveAction() {
        val action = object : TitleBar.TextAction("保存") {
            override fun performAction(view: View) {
                // The activity does not save anything itself; it only posts the save event for
                // subscribers.
                EventBus.getDefault().post(ActivityEvent(EventBusEnum.EVENTBUS_HOUSE_EDIT_SAVE))
            }
        }
        title_bar.removeAllActions()
        title_bar.addAction(action)
        // The cast assumes the view created for a TextAction is a TextView.
        val tv = title_bar.getViewByAction(action) as TextView
        tv.setTextColor(Color.WHITE)
    }

    private fun topFragment(): Fragment? {
        val fragments = supportFragmentManager.fragments
        // The last entry in the fragment list is taken as the visible one, which is the detail
        // fragment when editing starts.
        return if (fragments.isEmpty()) null else fragments[fragments.size - 1]
    }

    override fun onBackPressed() {
        if (supportFragmentManager.backStackEntryCount > 0) {
            // The pop runs synchronously, so onBackStackChanged fires right away with a count of 0
            // and restores detail mode before this returns.
            supportFragmentManager.popBackStackImmediate()
        } else {
            super.onBackPressed()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // After unregistering, events posted while the activity is being torn down are no longer
        // delivered here.
        EventBus.getDefault().unregister(this)
    }

    override fun onBackStackChanged() {
        val count = supportFragmentManager.backStackEntryCount
        // A nonzero count only relabels the title; the other detail-mode UI is restored only once
        // the stack is empty.
        if (count > 0) {
            val entry = supportFragmentManager.getBackStackEntryAt(count - 1)
            if (EqualUtils.equals(entry.name, "edit")) {
                title_bar.setTitle("编辑房源")
            }
        } else {
            // The refresh event lets subscribers reload data that may have changed while editing,
            // before the buttons, menu and title switch back.
            EventBus.getDefault().post(ActivityEvent(EventBusEnum.EVENTBUS_HOUSE_REFRESH))
            showAndHideButtons(true)
            changeToMenuAction()
            title_bar.setTitle("房源详情")
        }
    }
}
