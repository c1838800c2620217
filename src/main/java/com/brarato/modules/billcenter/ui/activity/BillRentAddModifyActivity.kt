/*
 * Provides the screen for adding or editing one rent entry of a bill, built on a form and ending
 * by sending the result back over the event bus. viewDidCreated reads the intent extras first,
 * since the title bar and the form builder both depend on mIsAdd and mPrListBean. On confirm,
 * clickOnSure checks the dates and amount, fills either the received bean or a new one, and sends
 * a RentInfoBackToRentInfoEvent tagged with the position and flags. Deleting sends a bare bean
 * carrying only isDel and position. Both paths then finish the activity.
 */
package com.brarato.modules.billcenter.ui.activity

import android.content.Context
import android.view.View

import com.eightbitlab.rxbus.Bus
import com.brarato.R
import com.brarato.app.ext.extIsNotValid
import com.brarato.app.ext.onClick
import com.brarato.app.ext.setNormalColor
import com.brarato.base.ui.BaseActivity
import com.brarato.base.widget.TitleBar
import com.brarato.form.helper.Form
import com.brarato.form.model.EditChangeElement
import com.brarato.form.model.PickerElement
import com.brarato.service.entity.event.RentInfoBackToRentInfoEvent
import com.brarato.service.entity.litepal.IdentifiableModel
import com.brarato.service.entity.response.RentResponse.PrListBean
import com.brarato.ui.form.TimePickerElement
import com.brarato.ui.form.create.bill.CreateBillRentModifyForm
import com.brarato.utils.DateConvertUtils
import com.brarato.utils.ToastUtils

import kotlinx.android.synthetic.main.bill_receivable.*
import org.jetbrains.anko.startActivity

class BillRentAddModifyActivity : BaseActivity(){

    private var mPosition: Int = 0  //修改的位置
    private var mIsAdd: Boolean = false //是否是添加
    private var mPrListBean: PrListBean? = null
    private lateinit var mForm: Form
    /**
     * Read from the "hasPay" extra, with 1 as the default, and copied unchanged onto the bean that
     * is sent back.
     */
    private var mHasPay: Int = 0

    /**
     * initBundle must come first, because initTitleBar and initElements read the values it sets.
     */
    override fun viewDidCreated() {
        initBundle()
        initTitleBar()
        initElements()
        initView()
    }

    private fun initView() {
        btn_next.onClick {
            clickOnSure()
        }
    }

    private fun initBundle() {
        mHasPay = intent.getIntExtra("hasPay",1)
        mIsAdd = intent.getBooleanExtra("isAdd", false)
        // Falls back to 0 when the extra is absent, for example when actionStart is given a null
        // position.
        mPosition = intent.getIntExtra("modify_position",0)
        // Null when no bean was passed, which is the usual add case; later checks use safe calls
        // for that reason.
        mPrListBean = intent.getSerializableExtra("prList_bean") as PrListBean?
    }

    private fun initTitleBar() {
        title_bar.setNormalColor(this)

        title_bar.setTitle(getString(if(mIsAdd) R.string.title_rent_add else R.string.title_rent_modify))
                .setLeftClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        onBackPressed()
                    }
                })

        if (mIsAdd) {
            btn_next.text = "完成"
            title_bar.setLeftText("取消")
        } else {
            btn_next.text = "确定"
            title_bar.setLeftImageResource(R.drawable.back_icon)
            // Entries whose payType is 3 get no delete action in the title bar.
            if(mPrListBean?.payType != 3){
                title_bar.addAction(object : TitleBar.TextAction("删除"){
                    override fun performAction(view: View) {
                        removeCurrentItem()
                    }
                })
            }
        }
    }

    private fun initElements() {
        mForm = Form(this, recyclerView)
        //自定义表单构造器
        CreateBillRentModifyForm.create(mForm,mPrListBean, mIsAdd)
    }

    private fun clickOnSure() {
        if (mForm.extIsNotValid()) {
            return
        }
        // These tags must match the ones CreateBillRentModifyForm registers, because the !!
        // dereferences below throw if an element is missing.
        val element: PickerElement<*>? = mForm.getElementByTag("elementTagType") as PickerElement<*>?
        val startTimeElement:TimePickerElement? = mForm.getElementByTag("startTimeElement") as TimePickerElement?
        val endTimeElement:TimePickerElement? = mForm.getElementByTag("endTimeElement") as TimePickerElement?
        val moneyElement: EditChangeElement<*>? = mForm.getElementByTag("moneyElement") as EditChangeElement<*>?

        //获取数据
        val billItemType: IdentifiableModel = element!!.value as IdentifiableModel
        val startTimeStr: String = startTimeElement!!.value
        val endTimeStr: String = endTimeElement!!.value
        val amount: Float? = moneyElement!!.value as Float?       //金额

        //判断结束时间是否晚于开始时间
        if (startTimeStr != "选填" && endTimeStr != "选填" && DateConvertUtils.dateToTimeStamp(startTimeStr, "yyyy-MM-dd") >= DateConvertUtils.dateToTimeStamp(endTimeStr, "yyyy-MM-dd")) {
            ToastUtils.showShort(context,"结束时间需大于开始时间")
            return
        }
        //有开始时间 但结束时间没填
        if(startTimeStr!="选填" && endTimeStr =="选填"){
            ToastUtils.showShort(context,"结束时间不能为空,请重新填写")
            return
        }
        //有结束时间 但开始时间没填
        if(startTimeStr=="选填" && endTimeStr !="选填"){
            ToastUtils.showShort(context,"开始时间不能为空,请重新填写")
            return
        }

        if (amount == null) {
            ToastUtils.showShort(context,"金额必填")
            return
        }

        //payType=3 时可以填0
        if((mPrListBean?.payType == 3) || amount!=0f){
            //金额不能为负数
            if (amount < 0) {
                ToastUtils.showShort(context,"金额不能小于0元")
                return
            }
            //payType=3 时，金额不能大于 preAmount
            if(mPrListBean?.payType == 3 ){
                // With preAmount 500, an amount of 600 is rejected. If preAmount is null the limit
                // becomes 0.0, so any positive amount is refused.
                if(amount.toDouble() > (mPrListBean?.preAmount ?:0.0)){
                    ToastUtils.showShort(context,"金额不得多于${mPrListBean?.preAmount ?: 0}元")
                    return
                }
            }

        }else{
            //金额为0
            ToastUtils.showShort(context,"金额必填")
            return
        }

        (mPrListBean ?: PrListBean()).apply {    //两种情况，修改与添加
            typeId = billItemType.getID()
            typeName = billItemType.description
            rentStart = if(startTimeStr == "选填") "" else startTimeStr
            rentEnd = if(endTimeStr == "选填") "" else endTimeStr
            this.amount = amount!!.toDouble()
        }.also {
            it.position = mPosition
            it.isDel = false
            it.isAdd = mIsAdd
            it.hasPay = mHasPay
        }.also {
            Bus.send(RentInfoBackToRentInfoEvent(it))    //发送数据
        }
        finish()
    }

    /**
     * The receiver only has the position to find the entry, since this bean carries no other data.
     */
    private fun removeCurrentItem() {    // 删除此条信息,发送删除指令
        var prList: PrListBean = PrListBean()
        prList.isDel = true
        prList.position = mPosition
        Bus.send(RentInfoBackToRentInfoEvent(prList))   //发送删除指令及位置
        finish()
    }

    companion object {
        /**
         * Passing null for position leaves the receiving screen to use its default of 0.
         */
        fun actionStart(context: Context, isAdd: Boolean, position: Int?, preListBean: PrListBean?,hasPay: Int) {
            context.startActivity<BillRentAddModifyActivity>(
                    "isAdd" to isAdd,
                    "modify_position" to position,
                    "prList_bean" to preListBean,
                    "hasPay" to hasPay
            )
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // mForm is lateinit and set in viewDidCreated, so this relies on that having run.
        mForm.onDestroy()
    }

    override fun buildView(): Int = R.layout.bill_receivable
}
