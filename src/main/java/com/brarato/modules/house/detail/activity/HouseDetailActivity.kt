/*
 * Shows a house or room detail screen. The house, room and business-type ids are read from the
 * intent into class-level fields on HouseModel, data is loaded through the model, and the result
 * goes to a DetailForm that renders it in the RecyclerView, while TabHelper links the TabLayout to
 * section positions. Each edit callback from the form opens an editor for a result and reloads
 * only on RESULT_OK. Deletes, contracts and reservations check permissions first, and contracts
 * and reservations are also blocked while the form reports decorating. The ids must be set before
 * refreshData runs, because the model and the later screens read them from HouseModel.
 */
package com.brarato.modules.house.detail.activity

import android.app.Activity
import android.view.Menu
import android.view.MenuItem

import android.support.v7.widget.RecyclerView

import android.support.design.widget.TabLayout
import com.google.gson.Gson
import com.liaoinstan.springview.widget.SpringView
import com.brarato.R
import com.brarato.base.net.callback.NetCallback
import com.brarato.base.ui.BaseActivity
import com.brarato.base.utils.ext.showError
import com.brarato.base.utils.ext.showMsg
import com.brarato.base.widget.dialog.Loading
import com.brarato.base.widget.dialog.TipDialog
import com.brarato.ext.hasPermission
import com.brarato.ext.setOnRefreshListener
import com.brarato.ext.startForResult
import com.brarato.modules.contract.new_contract.activity.ReserveCreateActivity
import com.brarato.modules.contract.new_contract.model.ContractAction
import com.brarato.modules.contract.ui.activity.HistoryContractActivity
import com.brarato.modules.house.detail.bean.AddressInfo
import com.brarato.modules.house.detail.bean.HouseImage
import com.brarato.modules.house.detail.bean.HouseInfo
import com.brarato.modules.house.detail.bean.PriceInfo
import com.brarato.modules.house.detail.bean.RoomInfo
import com.brarato.modules.house.detail.bean.RoomLabel
import com.brarato.modules.house.detail.bean.TenantRes
import com.brarato.modules.house.detail.form.DetailForm
import com.brarato.modules.house.detail.helper.TabHelper
import com.brarato.modules.house.detail.model.HouseModel
import com.brarato.modules.house.detail.view.HouseEditMenu
import com.brarato.modules.house.ui.activity.HousePreviewActivity
import com.brarato.service.permission.ContractPermission
import com.brarato.ui.widget.BottomButton

import org.jetbrains.anko.intentFor
import org.jetbrains.anko.startActivity

class HouseDetailActivity : BaseActivity(), DetailForm.OnEditListener, HouseEditMenu.OnMenuItemClickListener {

    override fun buildView(): Int {
        return R.layout.activity_detail_info
    }

    /**
     * Holds the loaded data (address, published state, request params), while the ids it loads
     * with live on the class-level HouseModel fields.
     */
    val model = HouseModel()
    private lateinit var form: DetailForm
    private lateinit var navigator: TabHelper
    /**
     * Nullable because it is created in viewDidCreated and shown only for the first load; later
     * refreshes call dismiss on a dialog already closed.
     */
    private var loading: Loading? = null

    override fun viewDidCreated() {

        setToolbar("房源详情")
        // A missing extra becomes 0 for each of the three ids.
        HouseModel.houseId = intent.getIntExtra("houseId", 0)
        HouseModel.roomId = intent.getIntExtra("roomId", 0)
        HouseModel.bizType = intent.getIntExtra("bizType", 0)

        val recyclerView = findViewById<RecyclerView>(R.id.houseRecycler)
        form = DetailForm(this, recyclerView, this)
        navigator = TabHelper(recyclerView, findViewById<TabLayout>(R.id.tabLayout))

        // One BottomButton carries three actions: main adds a contract, sub adds a reservation,
        // and the third opens contract history.
        findViewById<BottomButton>(R.id.bottomBtn).setOnMainClick { addContract() }
        findViewById<BottomButton>(R.id.bottomBtn).setOnSubClick { addReserve() }
        findViewById<BottomButton>(R.id.bottomBtn).setOnLessClick { historyContract() }

        findViewById<SpringView>(R.id.springView).setOnRefreshListener { refreshData() }

        // The dialog covers only the first load, and pull-to-refresh relies on the SpringView's
        // own indicator.
        loading = Loading(this).apply { show() }
        refreshData()
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.house_detail, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {

        when (item?.itemId) {
            R.id.share -> {
                onShare()
            }
            R.id.more -> {

                // The menu is built with the current bizType, and its item clicks come back
                // through this activity as its listener.
                HouseEditMenu(this, HouseModel.bizType).show(this)
            }
        }

        // Returns true for every item, unknown ones included, so none reach the superclass
        // handling.
        return true
    }

    //数据加载

    private fun refreshData() {

        // Both the dialog and the refresh indicator are cleared before rebuilding. The tabs are
        // labelled after form.create because their positions come from the form's freshly built
        // section indexes.
        model.getData { it ->

            loading?.dismiss()
            findViewById<SpringView>(R.id.springView).onFinishFreshAndLoad()

            form.create(HouseModel.bizType, it)
            navigator.addLabel(HouseModel.bizType, form.priceIndex(), form.roomIndex(), form.houseIndex())
        }
    }


    override fun editPicture(images: List<HouseImage>) {

        // The image list travels as a JSON string extra rather than as a list.
        val intent = intentFor<EditHouseActivity>("title" to "编辑图片", "images" to Gson().toJson(images))
        startForResult(intent) { resultCode, _ ->
            if (resultCode == Activity.RESULT_OK) {
                refreshData()
            }
        }
    }

    override fun editRent(priceInfo: PriceInfo) {

        val intent = intentFor<EditPriceActivity>("price" to priceInfo)
        startForResult(intent) { resultCode, _ ->
            if (resultCode == Activity.RESULT_OK) {
                refreshData()
            }
        }
    }

    override fun editRoom(singleRoomInfo: RoomInfo) {

        val intent = intentFor<EditHouseActivity>("title" to "房间信息", "room" to singleRoomInfo)
        startForResult(intent) { resultCode, _ ->
            if (resultCode == Activity.RESULT_OK) {
                refreshData()
            }
        }
    }

    override fun editHouse(house: HouseInfo) {

        val intent = intentFor<EditHouseActivity>("title" to "房屋信息", "house" to house)
        startForResult(intent) { resultCode, _ ->
            if (resultCode == Activity.RESULT_OK) {
                refreshData()
            }
        }
    }

    override fun editBuilding(house: HouseInfo) {

        // The key and title are the same as in editHouse, so the editor receives the same extras
        // for both callbacks.
        val intent = intentFor<EditHouseActivity>("title" to "房屋信息", "house" to house)
        startForResult(intent) { resultCode, _ ->
            if (resultCode == Activity.RESULT_OK) {
                refreshData()
            }
        }
    }

    override fun editTenant(tenant: TenantRes?) {

        val intent = intentFor<EditHouseActivity>("title" to "租客资源", "tenant" to tenant)
        startForResult(intent) { resultCode, _ ->
            if (resultCode == Activity.RESULT_OK) {
                refreshData()
            }
        }
    }


    override fun editAddress(address: AddressInfo) {

        // For building rentals the address tap does nothing and no editor opens.
        if (HouseModel.isBuildingRent()) return

        val intent = intentFor<EditHouseActivity>("title" to "修改地址", "address" to address)
        startForResult(intent) { resultCode, _ ->
            if (resultCode == Activity.RESULT_OK) {
                refreshData()
            }
        }
    }

    override fun changeRoom(label: RoomLabel) {
        // Updating the shared roomId makes the next load, and later preview and history, use the
        // chosen room.
        HouseModel.roomId = label.roomId
        refreshData()
    }

    override fun onPreview() {

        // Only published listings can be previewed. Otherwise an error shows and nothing opens.
        if (!model.isPublished()) {
            showError("未发布房源，不能预览")
            return
        }

        // isEntire is true when HouseModel reports a whole-house rental, and the preview gets the
        // current ids.
        val intent = intentFor<HousePreviewActivity>("isEntire" to HouseModel.isHouseRent(), "houseId" to HouseModel.houseId, "roomId" to HouseModel.roomId)
        startActivity(intent)

    }

    override fun onDeleteRoom() {
        // Both delete paths need the "SPACE_D" permission. The request is sent only after the
        // dialog is confirmed, and on success the screen finishes because its record is gone.
        if (!hasPermission("SPACE_D")) {
            showError(getString(R.string.tip_no_delete_house_permission))
            return
        }
        TipDialog(this).show("提示", "删除房间后，与该房间相关的合同、账单、及流水记录将被删除，请谨慎操作。") {

            model.deleteRoom(NetCallback {
                showMsg("删除成功")
                finish()
            })
        }
    }

    override fun onDeleteSuit() {
        if (!hasPermission("SPACE_D")) {
            showError(getString(R.string.tip_no_delete_house_permission))
            return
        }

        TipDialog(this).show("提示", "删除房源后，与该房源相关的合同、账单、及流水记录将被删除，请谨慎操作。") {

            model.deleteSuit(NetCallback {
                showMsg("删除成功")
                finish()
            })
        }
    }

    override fun onAddRoom() {
    }

    private fun addContract() {

        // A missing create-tenant permission shows an error before the decorating check runs.
        if (!ContractPermission.hasCreateTenantPermission()) {
            showError(getString(R.string.tip_no_add_tenant_contract_permission))
            return
        }

        // While decorating, contracts and reservations are both refused with the same tip.
        if (form.isDecorating()) {
            TipDialog(this).showTip("提示", "配置中，不可添加合同和预定")
            return
        }

        // If addressInfo is still null, for example before data has loaded, the tap does nothing.
        model.addressInfo?.apply {
            ContractAction.create(this@HouseDetailActivity, Gson().toJson(this))
        }
    }

    private fun addReserve() {

        if (!ContractPermission.hasBookPermission()) {
            showError(getString(R.string.tip_no_add_book_contract_permission))
            return
        }

        if (form.isDecorating()) {
            TipDialog(this).showTip("提示", "配置中，不可添加合同和预定")
            return
        }

        // The reservation screen receives the model's params serialized as JSON under "data".
        startActivity<ReserveCreateActivity>("data" to Gson().toJson(model.getParams()))
    }

    private fun historyContract() {

        // History opens with the current ids, including a room picked through changeRoom.
        startActivity<HistoryContractActivity>("houseId" to HouseModel.houseId, "roomId" to HouseModel.roomId, "bizType" to HouseModel.bizType)
    }

    private fun onShare() {

    }
}
