/*
 * Shows one kind of notice as a paged list that can be refreshed, with the kind read from the
 * fragment arguments and sent to the server as actionType on each request. Filter events from the
 * bus write keys into requestMap, clear the selection and reload, so requestMap is the state
 * shared between the filters and getContentObservable. A checkbox mode, switched on and off by bus
 * events, lets rows be selected; the checked notice ids are saved before each page load and
 * written back to the rows after it. Taps open contract or bill details, long presses open dialogs
 * to ignore the notice or choose a move-out action, and confirming a selection asks which rent
 * reminder the presenter should send.
 */
package com.brarato.modules.billcenter.ui.fragment

import android.os.Bundle
import android.view.View
import android.widget.CheckBox

import com.chad.library.adapter.base.BaseQuickAdapter
import com.eightbitlab.rxbus.Bus
import com.eightbitlab.rxbus.registerInBus
import com.freeler.iosdialog.IOSDialog
import com.lelive.iosactionsheet.IOSActionSheet
import com.lelive.iosactionsheet.IOSActionSheet.ItemModel
import com.umeng.analytics.MobclickAgent
import com.brarato.R
import com.brarato.app.enumpackage.NoticeTypeEnum
import com.brarato.base.response.CommonResponse
import com.brarato.base.ui.BaseRefreshLoadMoreFragment
import com.brarato.modules.billcenter.service.event.RentNoticeCheckBoxShowEvent
import com.brarato.modules.billcenter.service.event.RentNoticeConfirmEvent
import com.brarato.modules.billcenter.service.event.RentNoticeNormalEvent
import com.brarato.modules.billcenter.service.presenter.NoticePresenter
import com.brarato.modules.billcenter.service.presenter.view.NoticeView
import com.brarato.modules.billcenter.ui.activity.BillDetailActivity
import com.brarato.modules.billcenter.ui.activity.BillRentActivity
import com.brarato.modules.billcenter.ui.adapter.NoticeAdapter
import com.brarato.modules.contract.ui.activity.ContractDetailActivity
import com.brarato.modules.filtermenu.service.event.FilterBySearchEvent
import com.brarato.modules.filtermenu.service.event.FilterHouseOwnerEvent
import com.brarato.modules.filtermenu.service.event.FilterNoticeDayEvent
import com.brarato.modules.filtermenu.service.event.FilterPaymentTypeEvent
import com.brarato.modules.filtermenu.service.event.FilterSignatoryEvent
import com.brarato.service.api.ContentService
import com.brarato.service.entity.response.NoticeResponse
import com.brarato.service.manager.UserManager
import com.brarato.service.model.BaseHttpMethod
import com.brarato.service.permission.ContractPermission
import com.brarato.utils.DateConvertUtils

import io.reactivex.Observable

import org.jetbrains.anko.intentFor
import org.jetbrains.anko.startActivity

/**
 * 通知Fragment
 */

class NoticeFragment : BaseRefreshLoadMoreFragment<CommonResponse<NoticeResponse>, NoticeResponse>(), NoticeView {

    private lateinit var mNoticePresenter: NoticePresenter
    private var mNoticeType: NoticeTypeEnum? = null
    /**
     * One day in milliseconds: 1000 × 60 × 60 × 24 = 86,400,000. filterByDay uses it to shift the
     * current time by whole days.
     */
    private val ONEDAY_BY_MILLISECONDS = 1000L * 60 * 60 * 24

    /**
     * True while rows show checkboxes. It decides whether a tap toggles a row or opens its detail
     * screen.
     */
    private var mIsCheckShow = false
    private lateinit var mNoticeAdapter: NoticeAdapter
    /**
     * Held so a second long press does not stack another dialog, and so onDestroyView can dismiss
     * it.
     */
    private var moveInDialog: IOSDialog? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The subscriptions go in before the presenter is created. None of the handlers here call
        // the presenter directly; it is only used later from dialogs.
        initBusObserver()
        mNoticePresenter = NoticePresenter(context, this, this)
        mNoticePresenter.attach(this)
    }


    override fun viewDidCreated() {
        // Runs before super.viewDidCreated(), so mNoticeType is already set when the base class
        // does its setup.
        initBundle()
        super.viewDidCreated()
    }

    /**
     * 读取通知类型
     */
    private fun initBundle() {
        // A missing or wrongly typed argument leaves mNoticeType null. Later code then uses type
        // id 0 for the request and the adapter, and no tap or long press matches.
        mNoticeType = arguments?.get("notice_type") as? NoticeTypeEnum
    }

    /**
     * 注册Bus事件
     */
    private fun initBusObserver() {
        Bus.bus.ofType(FilterNoticeDayEvent::class.java)
                .subscribe {
                    // Every filter change clears the saved selection before reloading, so rows
                    // checked under the old filter do not stay checked.
                    setNormalCheckBoxStatus()
                    filterByDay(it.position, it.keyRentStart, it.keyRentEnd)
                    onRefresh()
                }.registerInBus(this)

        Bus.bus.ofType(FilterPaymentTypeEvent::class.java)
                .subscribe {
                    setNormalCheckBoxStatus()
                    requestMap[it.keyName] = it.typeId
                    onRefresh()
                }.registerInBus(this)


        Bus.bus.ofType(FilterSignatoryEvent::class.java)
                .subscribe {
                    setNormalCheckBoxStatus()
                    requestMap[it.keyName] = it.typeId
                    onRefresh()
                }.registerInBus(this)

        // Only switches checkbox visibility. refreshCheckBox then checks the rows whose ids are
        // still in positionList, or unchecks every row when the checkboxes are hidden.
        Bus.bus.ofType(RentNoticeCheckBoxShowEvent::class.java).subscribe { rentNoticeCheckBoxShowEvent: RentNoticeCheckBoxShowEvent ->
            mIsCheckShow = rentNoticeCheckBoxShowEvent.isCheckShow
            refreshCheckBox()
        }.registerInBus(this)

        Bus.bus.ofType(RentNoticeConfirmEvent::class.java).subscribe {
            // With nothing checked, no dialog opens. RentNoticeNormalEvent is sent instead.
            if (dataList.none { it.isCheck }) {
                Bus.send(RentNoticeNormalEvent())
            } else {
                showMsgTypeDialog()
            }
        }.registerInBus(this)

        Bus.bus.ofType(FilterBySearchEvent::class.java).subscribe {
            setNormalCheckBoxStatus()
            requestMap[it.keyName] = it.string
            onRefresh()
        }.registerInBus(this)

        Bus.bus.ofType(FilterHouseOwnerEvent::class.java).subscribe {
            setNormalCheckBoxStatus()
            val id = it.response.id
            // Both keys go back to 0 first, so a new choice replaces the old one. An id starting
            // with "U" sets the user, an id starting with "D" sets the department, and any other
            // prefix leaves both at 0.
            requestMap["liableUserId"] = 0
            requestMap["departmentRouter"] = 0
            if (id.startsWith("U"))
                requestMap["liableUserId"] = it.response.originId
            else if (id.startsWith("D"))
                requestMap["departmentRouter"] = it.response.reserve1

            onRefresh()
        }.registerInBus(this)

    }

    private fun setNormalCheckBoxStatus() {
        // Drops every remembered checked id. refreshCheckBox then unchecks all rows but does not
        // change whether checkboxes are shown.
        positionList.clear()
        refreshCheckBox()
    }

    private fun filterByDay(position: Int, keyStart: String, keyEnd: String) {
        // The analytics event name joins the type id and the option, e.g. type 2 with option 3
        // gives "dayfilter_2_3".
        mNoticeType?.let { MobclickAgent.onEvent(context, "dayfilter_${it.typeId}_$position") }
        when (position) {
            //0:全部 1:截至昨天 2:今天 3:明天起三天内
            0 -> {
                requestMap.remove(keyStart)
                requestMap.remove(keyEnd)
            }
            // Up to yesterday: the start key is removed and the end is yesterday's date, so there
            // is no lower bound.
            1 -> {
                requestMap.remove(keyStart)
                requestMap[keyEnd] = DateConvertUtils.timeStampToDate(System.currentTimeMillis() - ONEDAY_BY_MILLISECONDS, "yyyy-MM-dd")
            }
            2 -> {
                requestMap[keyStart] = DateConvertUtils.timeStampToDate(System.currentTimeMillis(), "yyyy-MM-dd")
                requestMap[keyEnd] = DateConvertUtils.timeStampToDate(System.currentTimeMillis(), "yyyy-MM-dd")
            }
            // The window runs from tomorrow to three days ahead, e.g. called on the 10th it sets
            // start 11th and end 13th. Positions outside 0–3 leave requestMap unchanged.
            3 -> {
                requestMap[keyStart] = DateConvertUtils.timeStampToDate(System.currentTimeMillis() + ONEDAY_BY_MILLISECONDS, "yyyy-MM-dd")
                requestMap[keyEnd] = DateConvertUtils.timeStampToDate(System.currentTimeMillis() + ONEDAY_BY_MILLISECONDS * 3, "yyyy-MM-dd")
            }
        }
    }

    override fun getContentAdapter(): BaseQuickAdapter<*, *> {
        mNoticeAdapter = NoticeAdapter(R.layout.item_notice_layout, dataList, mNoticeType?.typeId ?: 0)
        // A long press offers the moving-in reminder's ignore dialog and the moving-out options.
        mNoticeAdapter.setOnItemLongClickListener { _, _, position ->
            when (mNoticeType?.typeId) {
                // Type 1 offers the ignore dialog by notice id, type 3 the move-out options by
                // contract. Other types do nothing, but the press is still consumed by returning
                // true.
                1 -> showDialogMoveIn(dataList[position].id)
                3 -> showSoonMoveOutOptionDialog(dataList[position].contractId, dataList[position].billType)
            }
            true
        }
        return mNoticeAdapter
    }

    override fun getContentObservable(map: Map<String, Any>): Observable<CommonResponse<NoticeResponse>>? {
        // Ignores the map parameter and sends requestMap, which holds the filter keys plus
        // actionType (0 when no notice type was given).
        requestMap["actionType"] = mNoticeType?.typeId ?: 0
        return BaseHttpMethod.getInstance().create(ContentService::class.java).getNoticeContentData(requestMap)
    }

    override fun getObservableResponseList(t: CommonResponse<NoticeResponse>): MutableList<NoticeResponse>? {
        return t.data
    }

    override fun onItemClickListener(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // In checkbox mode a tap toggles the row's checkbox and copies its state into the row.
        // positionList is only updated on the next keepCheckBoxStatus.
        if (mIsCheckShow) {
            val checkBox = adapter.getViewByPosition(position, R.id.checkbox) as CheckBox
            checkBox.toggle()
            dataList[position].isCheck = checkBox.isChecked
            adapter.notifyItemChanged(position)
        } else {
            when (mNoticeType?.typeId) {
                // Types 1 and 3 open the contract by contractId, types 2 and 4 open the bill by
                // paymentId, and other types ignore the tap.
                1, 3 ->
                    context.startActivity<ContractDetailActivity>("contractId" to dataList[position].contractId)
                2, 4 ->
                    context.startActivity(context.intentFor<BillDetailActivity>("paymentId" to dataList[position].paymentId))
            }
        }

    }

    private fun showSoonMoveOutOptionDialog(contractId: Int, billType: Int) {
        IOSActionSheet
                .Builder(context)
                .styleId(R.style.IOSActionSheetStyleCustom)
                .otherButtonTitles(object : ArrayList<ItemModel>() {
                    init {
                        // The "退租" item is added only with the check-out permission. So index 0
                        // means check-out with the permission and "续租" without it.
                        if (ContractPermission.hasCheckOutContactPermission(billType)) {
                            add(ItemModel("退租", 1))
                        }
                        add(ItemModel("续租"))
                    }
                })
                .titleStr("请选择操作类型")
                .itemClickListener(object : IOSActionSheet.IActionSheetListener {
                    override fun onActionSheetItemClick(actionSheet: IOSActionSheet?, itemPosition: Int, itemData: ItemModel?) {
                        when (itemPosition) {
                            0 -> {
                                // The permission is checked again because index 0 means a
                                // different item in each case: without the permission, index 0 is
                                // "续租" and goes to the presenter like index 1.
                                if (ContractPermission.hasCheckOutContactPermission(billType))
                                    BillRentActivity.actionStart(context, contractId)
                                else
                                    mNoticePresenter.getContractAndPersonInfo(contractId)
                            }
                            1 -> mNoticePresenter.getContractAndPersonInfo(contractId)
                        }
                    }
                })
                .show()
    }

    /**
     * 确认是否忽略提醒
     */
    private fun showDialogMoveIn(id: Int) {
        // Without the "NOTICEI_D" permission a long press does nothing.
        if (UserManager.getInstance().hasPermission("NOTICEI_D")) {
            if (moveInDialog != null && moveInDialog!!.isShowing()) {
                return
            }
            moveInDialog = IOSDialog.Builder(context)
                    .setTitle("忽略提醒")
                    .setSubTitle("是否忽略此提醒?")
                    .setNegativeText("保留")
                    .setPositiveText("忽略")
                    .setPositiveColor(R.color.themeColor)
                    .setOnNegativeClickListener { view, dialog -> dialog.dismiss() }
                    .setOnPositiveClickListener { view, dialog ->
                        mNoticePresenter.deleteNotice(id)
                        dialog.dismiss()
                    }
                    .show()
        }
    }

    override fun showContentDataRefresh(t: CommonResponse<NoticeResponse>, pageNum: Int) {
        // Checked ids are saved from the old rows before the base class replaces them, then
        // written back to the new rows by id.
        keepCheckBoxStatus()
        super.showContentDataRefresh(t, pageNum)
        refreshCheckBox()
    }

    override fun showContentDataMore(t: CommonResponse<NoticeResponse>, pageNum: Int) {
        // Same order as a refresh, so rows already checked stay checked when a page is appended.
        keepCheckBoxStatus()
        super.showContentDataMore(t, pageNum)
        refreshCheckBox()
    }

    /**
     * Holds notice ids, not list positions.
     */
    private val positionList = ArrayList<Int>()

    /**
     * Remembers which notices are checked, before the base class replaces or extends dataList.
     * Selection is kept by notice id, not by position: after a refresh, a notice comes back
     * checked wherever it lands.
     */
    private fun keepCheckBoxStatus() {
        positionList.clear()
        dataList.forEach { noticeResponse ->
            if (noticeResponse.isCheck) {
                positionList.add(noticeResponse.id)
            }
        }
    }

    /**
     * While checkboxes are hidden, every row is unchecked. While they are shown, only rows whose id
     * is in positionList are checked. This must run after dataList changes, because it writes into
     * the current rows.
     */
    private fun refreshCheckBox() {
        dataList.forEach { noticeResponse ->
            noticeResponse.isCheckShow = mIsCheckShow
            noticeResponse.isCheck = if (mIsCheckShow) positionList.contains(noticeResponse.id) else false
        }
        mNoticeAdapter.notifyDataSetChanged()
    }

    private fun showMsgTypeDialog() {
        IOSActionSheet
                .Builder(context)
                .styleId(R.style.IOSActionSheetStyleCustom)
                .otherButtonTitles(object : ArrayList<ItemModel>() {
                    init {
                        add(ItemModel("仅发送催租信息"))
                        add(ItemModel("发送收租链接", 1))
                    }
                })
                .titleStr("请选择催租类型")
                .itemClickListener(object : IOSActionSheet.IActionSheetListener {
                    override fun onActionSheetItemClick(actionSheet: IOSActionSheet?, itemPosition: Int, itemData: ItemModel?) {
                        // itemPosition 0 is the reminder-only message and 1 is the collection
                        // link. The whole dataList is passed, checked and unchecked rows alike.
                        mNoticePresenter.sendMessageForRecent(itemPosition, dataList)
                    }
                })
                .show()
    }

    /**
     * Presenter callbacks that ask for a reload, such as after an ignore or a send, go through the
     * normal refresh path.
     */
    override fun refreshFirstPage() {
        onRefresh()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dismissed here so the dialog does not outlive the view it was built on.
        moveInDialog?.dismiss()
        mNoticePresenter.detach()
        // Unregistering ends the bus subscriptions, so filter and checkbox events no longer touch
        // dataList or the adapter once the view is gone.
        Bus.unregister(this)
    }

}
