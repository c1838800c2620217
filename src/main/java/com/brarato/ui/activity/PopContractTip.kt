/*
 * Shows a popup listing a house's earlier contracts as radio rows and lets the user create a
 * tenant contract, create a booking, or turn a selected booking into a signed contract. showPop
 * inflates the layout, dims the activity and shows the window, then calls initPop to build the
 * rows and wire the buttons. Rows with status 4 or 6 are shown disabled, while rows with status 8
 * can be selected, and a sentinel row with id 1000 falls back to the create buttons. The checked
 * row's contract id is kept in currentIndex. The convert button reads it, and signContract fetches
 * the full contract and opens TenantActivity with prefilled values.
 */
package com.brarato.ui.activity

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.StateListDrawable
import android.os.Bundle
import android.support.annotation.LayoutRes
import android.support.v4.content.ContextCompat
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.PopupWindow
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.Toast

import com.brarato.R
import com.brarato.app.enumpackage.ContractActionEnum
import com.brarato.base.service.callback.CommonSubscribe
import com.brarato.form.model.helpers.DoubleDate
import com.brarato.form.model.helpers.DoubleValue
import com.brarato.modules.contract.service.api.ContractService
import com.brarato.modules.contract.service.entity.response.HistoryContractResponse
import com.brarato.modules.contract.service.entity.response.IntegratedContractResponse
import com.brarato.modules.contract.ui.activity.BookActivity
import com.brarato.modules.contract.ui.activity.TenantActivity
import com.brarato.modules.contract.ui.fragment.model.CredentialValue
import com.brarato.modules.contract.ui.fragment.model.DepositFeeConOperate
import com.brarato.service.entity.litepal.IdCardTypeData
import com.brarato.service.entity.response.SearchHouseResponse
import com.brarato.service.manager.UserManager
import com.brarato.service.model.BaseHttpMethod
import com.brarato.service.permission.ContractPermission
import com.brarato.ui.popupwindow.BasePop
import com.brarato.utils.DateConvertUtils
import com.brarato.utils.DensityUtils
import com.brarato.utils.EmptyUtils

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import java.util.HashMap

import org.jetbrains.anko.bundleOf
import org.jetbrains.anko.intentFor
import org.litepal.LitePal

/**
 * data is passed as extras to TenantActivity and BookActivity on the create paths. isShowBook
 * decides whether the booking button appears and whether the tenant button gets the theme colour.
 */
class PopContractTip(activity: Activity, private val historyResponse: List<HistoryContractResponse>, var data: Bundle, private val isShowBook: Boolean) : BasePop(activity) {

    /**
     * Holds the contract id of the checked row, not a position in the list. It starts at 0, so the
     * convert button finds nothing until a status-8 row has been pre-checked or picked.
     */
    private var currentIndex: Int = 0

    override fun initPop(popupView: View, popupWindow: PopupWindow) {
        val group = popupView.findViewById<RadioGroup>(R.id.radioGroup)
        val btnTenant = popupView.findViewById<Button>(R.id.btn_add_tenant)
        val btnBook = popupView.findViewById<Button>(R.id.btn_add_book)
        val btnBookToTenant = popupView.findViewById<Button>(R.id.btn_book_to_tenant)
        // Clears any children the inflated group already has, so only the generated rows remain.
        group.removeAllViews()
        // Sequences are lazy, so the trailing toList is what makes addView run for each row. The
        // mapped results are thrown away, and these rows are disabled and unchecked.
        historyResponse.asSequence().filter { bean ->
            bean.actionStatus == 4 || bean.actionStatus == 6
        }.mapIndexed { _, beanChild ->
            val item = buildRadioButton(beanChild.contractId, "${beanChild.actionStatusStr}: (${beanChild.allFirstName})\n" +
                    "${beanChild.rentStart}至${beanChild.rentEnd}", false, false)
            group.addView(item)
        }.toList()
        // Status 8 rows are the selectable bookings. The first is pre-checked and its id is stored
        // so converting works without any tap; the listener is attached later, so this does not
        // trigger it.
        val list = historyResponse.filter { it.actionStatus == 8 }
        list.forEachIndexed { index, bean ->
            if (index == 0) {
                currentIndex = bean.contractId
            }
            val item = buildRadioButton(bean.contractId, "预定单: (${bean.allFirstName})\n" +
                    "${bean.rentStart}至${bean.rentEnd}", index == 0, true)
            group.addView(item)
        }
        // With at least one booking, a sentinel row with id 1000 is appended as the way back to
        // plain creation. Otherwise the create buttons are shown at once and the convert button is
        // hidden.
        if (list.isNotEmpty()) {
            val item = buildRadioButton(1000, "不转签约，继续新增操作", false, true)
            group.addView(item)
        } else {
            btnTenant.visibility = View.VISIBLE
            // When the booking button stays hidden, the tenant button is restyled with white text
            // on the theme colour as the only action.
            if (!isShowBook) {
                btnTenant.setTextColor(Color.WHITE)
                btnTenant.setBackgroundColor(ContextCompat.getColor(activity, R.color.themeColor))
            }
            if (isShowBook) {
                btnBook.visibility = View.VISIBLE
            }
            btnBookToTenant.visibility = View.GONE
        }
        // Row ids are view ids, so checkedId is the contract id or 1000. The sentinel restores the
        // same button state as the no-booking case, and any other row shows only the convert
        // button.
        group.setOnCheckedChangeListener { _, checkedId ->
            currentIndex = checkedId
            if (checkedId == 1000) {
                btnTenant.visibility = View.VISIBLE
                if (!isShowBook) {
                    btnTenant.setTextColor(Color.WHITE)
                    btnTenant.setBackgroundColor(ContextCompat.getColor(activity, R.color.themeColor))
                }
                if (isShowBook) {
                    btnBook.visibility = View.VISIBLE
                }
                btnBookToTenant.visibility = View.GONE
            } else {
                btnTenant.visibility = View.GONE
                btnBook.visibility = View.GONE
                btnBookToTenant.visibility = View.VISIBLE
            }
        }
        // Needs create-tenant permission. ACTION_CREATE is written into the shared data bundle
        // itself, so it stays there for any later use of data.
        btnTenant.setOnClickListener {
            if (ContractPermission.hasCreateTenantPermission()) {
                data.putSerializable("actionType", ContractActionEnum.ACTION_CREATE)
                activity.startActivity(activity.intentFor<TenantActivity>().putExtras(data))
                popupWindow.dismiss()
            } else {
                val toast = Toast.makeText(activity, R.string.tip_no_add_tenant_contract_permission, Toast.LENGTH_SHORT)
                toast.show()
            }
        }
        // Starts BookActivity with data as it is, and closes the popup only when permission
        // allows.
        btnBook.setOnClickListener {
            //新增预订单
            if (ContractPermission.hasBookPermission()) {
                activity.startActivity(activity.intentFor<BookActivity>().putExtras(data))
                popupWindow.dismiss()
            } else {
                val toast = Toast.makeText(activity, R.string.tip_no_add_book_contract_permission, Toast.LENGTH_SHORT)
                toast.show()
            }
        }
        // Either of the two permission codes allows converting. The history is searched for
        // currentIndex; if ids repeat the last match is used, and if none match nothing happens.
        btnBookToTenant.setOnClickListener {
            //预订单转签约
            if (UserManager.getInstance().hasPermission("FMCONINFO_A") || UserManager.getInstance().hasPermission("FMCONINFO_AO")) {
                val last = historyResponse.filter { it.contractId == currentIndex }
                if (last.isNotEmpty()) {
                    signContract(last.last(), popupWindow)
                }
            } else {
                val toast = Toast.makeText(activity, R.string.tip_no_sign_permission, Toast.LENGTH_SHORT)
                toast.show()
            }
        }
    }

    /**
     * Builds one row whose view id is the given id, which is what makes the group report contract
     * ids. Each row fills the width and is 50 dp tall.
     */
    private fun buildRadioButton(id: Int, title: String, isChecked: Boolean, enabled: Boolean): RadioButton {
        val item = RadioButton(activity)
        item.id = id
        item.isChecked = isChecked
        item.text = title
        item.textSize = 13F
        item.setLineSpacing(0F, 1.3F)
        item.isEnabled = enabled
        // getDrawable may return null, in which case the row simply has no left icon.
        val drawable: Drawable? = ContextCompat.getDrawable(activity, R.drawable.checkbox_style)
        if (drawable != null) {
            drawable.setBounds(0, 0, 40, 40)
        }
        item.setCompoundDrawables(drawable, null, null, null)
        item.compoundDrawablePadding = DensityUtils.dip2px(activity, 5F)
        item.gravity = Gravity.START or Gravity.CENTER

        // An empty StateListDrawable removes the default radio circle, so the 40x40 px left
        // drawable acts as the check mark.
        item.buttonDrawable = StateListDrawable()
        val layoutParams = RadioGroup.LayoutParams(
                RadioGroup.LayoutParams.MATCH_PARENT,
                DensityUtils.dip2px(activity, 50F))
        item.layoutParams = layoutParams
        return item
    }

    /**
     * Builds the house key from the contract's house, room and biz type ids. It requests the
     * integrated contract on the io scheduler, handles the result on the main thread without a
     * progress dialog, and turns it into form values keyed by field name.
     */
    private fun signContract(c: HistoryContractResponse, popupWindow: PopupWindow) {
        val searchHouse = SearchHouseResponse(c.houseId, c.roomId, c.bizType)
        searchHouse.contractId = c.contractId
        BaseHttpMethod.getInstance().create(ContractService::class.java)
                .integratedContract(c.contractId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(CommonSubscribe.newInstanceWithOutProgress(activity,
                        Consumer<IntegratedContractResponse> {
                            val contract = it.contract
                            val flatmate = it.flatmate
                            val map = HashMap<String, Any>()
                            map["contractId"] = c.contractId
                            map["firstName"] = flatmate.firstName
                            map["mobilePhone"] = flatmate.mobilePhone

                            // Credentials are only prefilled when an id number exists. The card
                            // type is matched by comparing the stored type id string with
                            // idNumType.toString() and is null when nothing matches.
                            if (EmptyUtils.isNotEmpty(flatmate.idNum)) {
                                val find = LitePal.findAll(IdCardTypeData::class.java)
                                val idCardType = find.asSequence().filter { it ->
                                    it.getIdcardTypeId() == flatmate.idNumType.toString()
                                }.elementAtOrNull(0)

                                map["ELEMENT_CREDENTIALS"] = CredentialValue(flatmate.idNum, null, null).apply {
                                    this.idcardTypeData = idCardType
                                }
                            }
                            val rentStart = DateConvertUtils.stringToDate(contract.rentStart, "yyyy-MM-dd")
                            val rentEnd = DateConvertUtils.stringToDate(contract.rentEnd, "yyyy-MM-dd")
                            // When isOpenContractFixed(false) is true the end date is left null,
                            // so only the start is prefilled.
                            map["RENT"] = DoubleDate(rentStart, if (UserManager.getInstance().isOpenContractFixed(false)) null
                            else rentEnd)

                            // For rentType 1 the payment cycle is paired with depositType, but
                            // only when the cycle list has that id. For rentType 2 the price is
                            // stored. Any other value sets no rentType key.
                            when (contract.rentType) {
                                1 -> {
                                    map["rentType"] = 1
                                    val paymentCycle = UserManager.cycleList(false)
                                            .asSequence().filter {
                                                it.getID() == contract.paymentCycle
                                            }.elementAtOrNull(0)

                                    paymentCycle?.let {
                                        map["paymentCycle"] = DoubleValue.fromLR(it, contract.depositType)
                                    }
                                }

                                2 -> {
                                    map["price"] = contract.price
                                    map["rentType"] = 2
                                }
                            }

                            val depositCon = contract.depositCon
                            // Skips parsing when the deposit text is empty or the literal "[]".
                            // Only the parsed item's price is kept.
                            if (EmptyUtils.isNotEmpty(depositCon) && depositCon != "[]") {
                                val depositsFromCon = DepositFeeConOperate.getDepositsFromCon(depositCon, false)
                                depositsFromCon?.let { item ->
                                    map["DEPOSIT_NORMAL"] = item.price
                                }
                            }
                            // Price is written for every rent type, repeating the value from case
                            // 2. The advance entry below is stored even when no advance model
                            // matches, because fromLR is then called with null.
                            map["price"] = contract.price
                            // 取预付款列表中 ID 与 advanceType 相同的模型
                            UserManager.advanceList(false)
                                    .asSequence().filter {
                                        it.getID() == contract.advanceType
                                    }.elementAtOrNull(0).let { feAdvanceData ->
                                        DoubleValue.fromLR(feAdvanceData, contract.advance)
                                                .apply {
                                                    map["advanceType"] = this
                                                }
                                    }
                            map["paidType"] = contract.paidType
                            // paid is added only when it is not null.
                            contract.paid?.let {
                                map["paid"] = it
                            }
                            map["receType"] = contract.receType
                            map["proofImages"] = contract.proofImages
                            // The non-empty sign time is expected to parse as yyyy-MM-dd, because
                            // the !! throws if stringToDate returns null.
                            if (EmptyUtils.isNotEmpty(contract.sginTime)) {
                                val sginTime = DateConvertUtils.stringToDate(contract.sginTime, "yyyy-MM-dd")!!
                                map["sginTime"] = sginTime
                            }

                            // The map goes under "value" together with the house key and
                            // ACTION_BOOK_TO_CREATE. The popup's own data bundle is not passed on
                            // this path.
                            val bundle = bundleOf("value" to map,
                                    "searchHouse" to searchHouse,
                                    "actionType" to ContractActionEnum.ACTION_BOOK_TO_CREATE)
                            activity.startActivity(activity.intentFor<TenantActivity>().putExtras(bundle))
                            popupWindow.dismiss()
                        }
                ))
    }

    /**
     * Creates a focusable popup that closes on outside touch. The activity is dimmed to 0.5 alpha
     * and brought back to 1.0 by the dismiss listener.
     */
    override fun showPop(@LayoutRes resource: Int, width: Int, height: Int, parent: View, gravity: Int, x: Int, y: Int): PopupWindow {
        val view = activity.layoutInflater.inflate(resource, null)

        val popupWindow = PopupWindow(view, width, height, true)
        // 设置背景变暗
        setBackgroundAlpha(0.5f)
        // 设置动画
        popupWindow.animationStyle = R.style.popwin_anim_style
        // 设置可以获取焦点
        popupWindow.isFocusable = true
        // 可以触摸
        popupWindow.isTouchable = true
        // 设置点击窗口外边窗口消失
        popupWindow.isOutsideTouchable = true

        popupWindow.showAtLocation(parent, gravity, x, y)
        // A non-null background drawable is what lets the popup close on outside touch.
        popupWindow.setBackgroundDrawable(BitmapDrawable())
        // 当弹窗消失的时候 恢复背景亮度
        popupWindow.setOnDismissListener { setBackgroundAlpha(1.0f) }
        // initPop receives the window that is already showing, so its button handlers can dismiss
        // it.
        initPop(view, popupWindow)


        return popupWindow
    }
}
