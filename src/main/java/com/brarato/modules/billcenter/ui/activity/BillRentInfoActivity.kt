/*
 * Shows the fee items passed in by the intent in a list, either as a receipt total or as a refund
 * total, and lets the user edit them. Tapping a row or the button opens BillRentAddModifyActivity,
 * and its result comes back through a Bus event that addAdapterData applies to prListBeanList. The
 * adapter shows that same list, so each change edits it in place and then calls
 * notifyDataSetChanged. Every add, edit or removal sets isChange, which decides whether back and
 * save show a confirm dialog. A confirmed save sends the list out in a RentInfoBackToRentEvent and
 * closes.
 */
package com.brarato.modules.billcenter.ui.activity

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.Button

import com.eightbitlab.rxbus.Bus
import com.eightbitlab.rxbus.registerInBus
import com.freeler.iosdialog.IOSDialog
import com.brarato.R
import com.brarato.app.ext.onClick
import com.brarato.app.ext.setNormalColor
import com.brarato.base.SimpleDividerDecoration
import com.brarato.base.ui.BaseActivity
import com.brarato.base.widget.TitleBar
import com.brarato.modules.billcenter.ui.adapter.RentInfoAdapter
import com.brarato.service.entity.bean.RentInfoBean
import com.brarato.service.entity.event.RentInfoBackToRentEvent
import com.brarato.service.entity.event.RentInfoBackToRentInfoEvent
import com.brarato.service.entity.response.RentResponse
import com.brarato.utils.ToastUtils

import java.io.Serializable

import org.jetbrains.anko.startActivity

class BillRentInfoActivity : BaseActivity() {

    /**
     * 保存费用项列表
     */
    private val prListBeanList: ArrayList<RentResponse.PrListBean> = ArrayList()
    /**
     * 1 为收款，其他为退款
     */
    private var hasPay = 1

    /**
     * Set to true by the Bus event and by removePosition, and never set back to false here, so
     * once anything changes, both back and save ask for confirmation.
     */
    private var isChange = false

    /**
     * Kept so a second tap does not stack a second dialog while one is showing, and so onDestroy
     * can dismiss them.
     */
    private var noticeGiveUpDialog: IOSDialog? = null
    private var noticeSaveDialog: IOSDialog? = null

    /**
     * Adapter
     */
    private lateinit var rentInfoAdapter: RentInfoAdapter

    override fun buildView(): Int {
        return R.layout.base_title_recycle_button_layout
    }

    override fun viewDidCreated() {
        val btNext = findViewById<Button>(R.id.btn_next)
        btNext.text = "添加费用项"
        // The order matters: the title text depends on hasPay, and the adapter wraps
        // prListBeanList, so initBundle must run before initTitleBar and initRecyclerView.
        initBundle()
        initTitleBar()
        initRecyclerView()
        initView()
        initObservable()
    }

    private fun initObservable() {
        // The subscription is tied to this activity and dropped by Bus.unregister in onDestroy.
        Bus.observe<RentInfoBackToRentInfoEvent>()
                .subscribe {
                    addAdapterData(it.bean)
                    isChange = true
                }.registerInBus(this)
    }

    private fun initBundle() {
        hasPay = intent.getIntExtra("hasPay", 1)
        // When there is no "prList" extra the list stays empty, and the activity shows an empty
        // list.
        val serializableExtra = this.intent.getSerializableExtra("prList") as List<RentResponse.PrListBean>?
        if (serializableExtra != null) {
            // The items are copied into the activity's own list, because the adapter already holds
            // that list by reference.
            prListBeanList.clear()
            prListBeanList.addAll(serializableExtra)
        }
    }

    /**
     * 初始化导航栏
     */
    private fun initTitleBar() {
        findViewById<TitleBar>(R.id.titleBar).setNormalColor(this)
        // hasPay 1 gives the receipt title, and any other value, for example 2, gives the refund
        // title.
        findViewById<TitleBar>(R.id.titleBar).setTitle(if (hasPay == 1) "收款总计" else "退款总计")
                .setLeftImageResource(R.drawable.back_icon)
                .setLeftClickListener(View.OnClickListener { onBackPressed() })
                .addAction(object : TitleBar.TextAction("保存") {
                    override fun performAction(view: View) {
                        saveChange()
                    }
                })
    }


    /**
     * 退出提示
     */
    private fun giveUpChange() {
        if (isChange) {
            if (noticeGiveUpDialog != null && noticeGiveUpDialog!!.isShowing) {
                return
            }
            noticeGiveUpDialog = IOSDialog.Builder(this)
                    .setSubTitle("如果离开当前界面，数据将不保存\n是否继续?")
                    .setSubTitleColor(R.color.darkGrayColor)
                    .setNegativeText("取消")
                    .setPositiveText("确定")
                    .setPositiveColor(R.color.themeColor)
                    .setOnNegativeClickListener { view, dialog -> dialog.dismiss() }
                    .setOnPositiveClickListener { view, dialog ->
                        dialog.dismiss()
                        // finishThis calls super.onBackPressed, so it skips the overridden
                        // onBackPressed, which would open this dialog again.
                        finishThis()
                    }
                    .show()
        } else {
            finishThis()
        }
    }

    /**
     * 保存数据
     */
    private fun saveChange() {
        if (isChange) {
            if (noticeSaveDialog != null && noticeSaveDialog!!.isShowing) {
                return
            }
            noticeSaveDialog = IOSDialog.Builder(this)
                    .setTitle("提醒")
                    .setSubTitle("是否保存数据更改?")
                    .setNegativeText("取消")
                    .setPositiveText("确定")
                    .setSubTitleColor(R.color.darkGrayColor)
                    .setPositiveColor(R.color.themeColor)
                    .setOnNegativeClickListener { view, dialog -> dialog.dismiss() }
                    .setOnPositiveClickListener { view, dialog ->
                        dialog.dismiss()
                        finishThisWithChange()
                    }
                    .show()
        } else {
            // When nothing has changed, no event is sent and the screen stays open.
            ToastUtils.showShort(context, "当前界面数据没有变动")
        }
    }

    /**
     * 初始化RecyclerView
     */
    private fun initRecyclerView() {
        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.setHasFixedSize(true)
        recyclerView.addItemDecoration(SimpleDividerDecoration(context, true))
        // The adapter gets prListBeanList itself, so later removeAt, add and set calls on it show
        // up after notifyDataSetChanged.
        rentInfoAdapter = RentInfoAdapter(R.layout.item_rent_info_layout, prListBeanList)
        rentInfoAdapter.bindToRecyclerView(recyclerView)

        rentInfoAdapter.setOnItemChildClickListener { adapter, view, position ->
            when (view.id) {

                R.id.content -> {
                    // Only taps on the content and right_menu child views are handled, and other
                    // child ids are ignored.
                    jumpToRentModify(position)
                }

                R.id.right_menu -> {
                    removePosition(position)
                }
            }
        }
    }

    private fun removePosition(position: Int) {
        prListBeanList.removeAt(position)

        rentInfoAdapter.notifyDataSetChanged()

        isChange = true
    }

    private fun jumpToRentModify(position: Int) {
        // Edit mode: the row index and item are passed along, and the bean that comes back uses
        // its position to tell addAdapterData which entry to replace or remove.
        BillRentAddModifyActivity.actionStart(this@BillRentInfoActivity, false, position,prListBeanList[position], hasPay)
    }

    private fun initView() {
        val btNext = findViewById<Button>(R.id.btn_next)
        btNext.onClick {
            // Add mode passes null for both the position and the item.
            BillRentAddModifyActivity.actionStart(this@BillRentInfoActivity, true, null, null, hasPay)
        }
    }


    /**
     * 添加或修改数据
     */
    private fun addAdapterData(bean: RentResponse.PrListBean) {
        // There are three cases. For example, with three items and a bean whose position is 1: if
        // isDel is set, index 1 is removed and two items are left. If isAdd is set, the bean gets
        // subTypeId 2 and is appended as a fourth item. Otherwise the bean replaces index 1 and
        // the size stays 3.
        if (bean.isDel) {
            removePosition(bean.position)
        } else {
            if (bean.isAdd) {
                bean.subTypeId = 2
                prListBeanList.add(bean)
            } else {
                prListBeanList[bean.position] = bean
            }
            rentInfoAdapter.notifyDataSetChanged()
        }
    }

    private fun finishThis() {
        super.onBackPressed()
    }

    private fun finishThisWithChange() {
        // The event carries hasPay and the live list, and then the activity closes without going
        // through the back dialog.
        Bus.send(RentInfoBackToRentEvent(RentInfoBean(hasPay, prListBeanList)))
        super.onBackPressed()
    }

    /**
     * 按下返回的监听
     */
    override fun onBackPressed() {
        // Every back press, from the system or the title bar, goes through giveUpChange, so
        // unsaved changes need confirmation.
        giveUpChange()
    }

    /**
     * 销毁的回调
     */
    override fun onDestroy() {
        super.onDestroy()
        // Dismisses any dialog that is still open so that none outlives the activity.
        if (noticeGiveUpDialog != null) noticeGiveUpDialog!!.dismiss()
        if (noticeSaveDialog != null) noticeSaveDialog!!.dismiss()
        Bus.unregister(this)
    }

    companion object {
        /**
         * The keys "hasPay" and "prList" must match the ones initBundle reads, and preList is cast
         * there to a list of PrListBean.
         */
        fun actionStart(context: Context, hasPay: Int, preList: Serializable) {
            context.startActivity<BillRentInfoActivity>(
                    "hasPay" to hasPay,
                    "prList" to preList
            )
        }
    }
}
