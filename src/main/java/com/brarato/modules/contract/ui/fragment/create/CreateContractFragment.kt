/*
 * Builds the contract-creation form for a house passed in under "searchHouse" and fills it with
 * saved values and defaults. For a tenant contract that is new or comes from a booking, the rent
 * price is fetched first, and the form is built and filled only when that call succeeds. In all
 * other cases the form is built and filled at once. Filling ends by asking the server which dates
 * to block on the "RENT" period picker. For tenant online contracts, company certification info is
 * also fetched and may add a warning header to the form.
 */
package com.brarato.modules.contract.ui.fragment.create

import android.os.Bundle
import com.brarato.app.enumpackage.ContractActionEnum
import com.brarato.app.ext.delay
import com.brarato.app.ext.excute
import com.brarato.base.response.CommonResponse
import com.brarato.base.service.callback.CommonSubscribe
import com.brarato.form.model.DoubleDatePickerElement
import com.brarato.modules.contract.service.api.ContractService
import com.brarato.modules.contract.service.entity.response.ShieldDatesResponse
import com.brarato.modules.contract.ui.fragment.model.DepositFeeConOperate
import com.brarato.modules.contract.ui.fragment.model.GoodDeliveryOperate
import com.brarato.modules.house.service.api.HouseService
import com.brarato.R
import com.brarato.form.model.Header
import com.brarato.form.model.RadioButtonElement
import com.brarato.form.model.helpers.Condition
import com.brarato.service.api.SettingsService
import com.brarato.service.entity.response.CompanyInfoResponse
import com.brarato.service.entity.response.RentPriceResponse
import com.brarato.service.entity.response.SearchHouseResponse
import com.brarato.service.manager.UserManager
import com.brarato.service.model.BaseHttpMethod
import com.brarato.ui.form.ContractSpanFixedElement
import com.brarato.ui.form.create.CreateContractForm
import com.brarato.utils.DateUtils
import io.reactivex.functions.Consumer
import java.util.ArrayList
import java.util.Calendar

/**
 * 功能：创建合同
 */
class CreateContractFragment : ContractFragment() {

    companion object {

        fun newInstance(bundle: Bundle?): CreateContractFragment {
            val fragment = CreateContractFragment()
            fragment.arguments = bundle
            return fragment
        }

    }

    private var searchHouseResponse: SearchHouseResponse? = null

    override fun viewDidCreated() {
        // A missing or wrongly typed argument leaves this null, which skips the rent-price fetch,
        // the goods delivery defaults and the date blocking.
        searchHouseResponse = arguments?.getSerializable("searchHouse") as? SearchHouseResponse
        super.viewDidCreated()
    }

    /**
     * 禁用日期
     */
    private fun setDisableDates(r: SearchHouseResponse) {
        val params = HashMap<String, Any>()
        params["bizType"] = r.bizType
        // The owner side sends bill type 5 and the tenant side sends 1, next to the business type
        // and contract id from the chosen house.
        params["billType"] = if (isOwner) 5 else 1
        params["contractId"] = r.contractId

        // The id in the path depends on side and business type. An owner with bizType 1 or 2 sends
        // houseId and with 3 sends buildingId. A tenant with 1 sends houseId and with 2 sends
        // roomId. Any other combination sends 0, so a tenant with bizType 3 sends 0.
        val houseId = when (isOwner) {
            true -> when (r.bizType) {
                1, 2 -> r.houseId
                3 -> r.buildingId
                else -> 0
            }
            false -> when (r.bizType) {
                1 -> r.houseId
                2 -> r.roomId
                else -> 0
            }
        }

        val call = BaseHttpMethod
                .getInstance()
                .create(ContractService::class.java)
                .shieldDates(houseId, params)
        // Runs without a progress dialog, and only a successful response reaches getDatesSucceed.
        call.excute(this, CommonSubscribe.newInstanceWithOutProgress<CommonResponse<ShieldDatesResponse>>(context, Consumer { getDatesSucceed(it) }))
    }

    /**
     * Each returned range is expanded into calendar days and added to one list. Null or empty data
     * still passes an empty array. The cast target follows the fixed-contract setting, so if the
     * "RENT" element is absent or of the other type, nothing is set.
     */
    private fun getDatesSucceed(response: CommonResponse<ShieldDatesResponse>) {
        val data = response.data
        val array = ArrayList<Calendar>()
        if (data?.isNotEmpty() == true) {
            data.forEach {
                array.addAll(DateUtils.dateRangeToCalendars(it.startDate, it.endDate))
            }
        }
        val isContractFixed = UserManager.getInstance().isOpenContractFixed(isOwner)
        if (isContractFixed) {
            val element = form.getElementByTag("RENT") as? ContractSpanFixedElement
            element?.setDisableCalendars(array.toTypedArray())
        } else {
            val element = form.getElementByTag("RENT") as? DoubleDatePickerElement
            element?.setDisableCalendars(array.toTypedArray())
        }

    }

    override fun createForm() {
        if (!isOwner && (contractActionEnum === ContractActionEnum.ACTION_CREATE || contractActionEnum
                        === ContractActionEnum.ACTION_BOOK_TO_CREATE)) {
            val countResponse = searchHouseResponse
            // With no house in the arguments, this branch neither builds nor fills the form.
            if (countResponse != null) {
                val params = HashMap<String, Any?>()
                params["houseId"] = countResponse.houseId
                params["roomId"] = countResponse.roomId

                val call = BaseHttpMethod
                        .getInstance()
                        .create(HouseService::class.java)
                        .getRentPrice(params)
                // The form is built inside the success callback, so fillForm only runs once the
                // rent price has arrived, and it gets that price.
                call.excute(this, CommonSubscribe.newInstanceWithOutProgress<RentPriceResponse>(context, Consumer {
                    CreateContractForm.create(form, this, isOwner, isPaperContract, isOnlineContract, contractActionEnum, it)
                    fillForm()
                }))
            }

        } else {
            CreateContractForm.create(form, this, isOwner, isPaperContract, isOnlineContract, contractActionEnum, null)
            fillForm()
        }

        // This check runs right after the branch above, without waiting for the rent-price call to
        // finish.
        if (!isOwner && isOnlineContract) {
            getCompanyInfo()
        }
    }

    private fun getCompanyInfo() {
        // The request starts 500 ms after this call, bound to this fragment.
        delay(500, this, Consumer {
            val call = BaseHttpMethod
                    .getInstance()
                    .create(SettingsService::class.java)
                    .companyInfo
            call.excute(this, CommonSubscribe.newInstance(context, Consumer<CompanyInfoResponse> {
                var message: String? = null
                // The two messages cannot both apply. Any status other than 2 gives the
                // certification warning. Status 2 with 50 or fewer remaining signatures gives the
                // top-up reminder: 50 shows it and 51 shows nothing.
                if (it.authStatus != 2) {
                    message = "个人或企业认证未通过，签约后将无法律效力。"
                }
                val officialSendCount = it.bestSignSurplusCount
                if (it.authStatus == 2 && officialSendCount <= 50) {
                    message = "电子签章剩余份数为$officialSendCount" + "请及时充值。"
                }
                if (message != null) {
                    // The header is inserted at the current position of "sendMsg", which places it
                    // just before that element.
                    val position: Int = form.elementPosition("sendMsg")
                    form.insertElement(position, Header
                            .common("leftSignCount")
                            .setColor(R.color.themeColor)
                            .setTextSize(12)
                            .setTitle(message)
                            .hidden(Condition {
                                // The header is hidden unless the "preing" radio value has id 1.
                                // If the element or its value is missing, the id is null, so the
                                // header stays hidden.
                                val preing = form.getElementByTag("preing") as? RadioButtonElement
                                val id = preing?.value?.id
                                id != 1
                            }, "preing"))
                }
            }))
        })
    }

    /**
     * 填充form数据
     */
    private fun fillForm() {
        // Previously saved field values stored under "value" are applied before the defaults
        // below.
        val temp = data?.getSerializable("value") as? HashMap<String, Any>
        if (temp != null) {
            setValue(temp)
        }

        // Default deposit and fee rows are added only for a plain create, not when converting a
        // booking.
        if (contractActionEnum === ContractActionEnum.ACTION_CREATE) {
            DepositFeeConOperate.createDefaultDeposit(isOwner(), form)
            DepositFeeConOperate.createDefaultFeeCon(isOwner(), form)
        }
        if (searchHouseResponse != null) {
            // Default goods delivery items are loaded twice, once with kind 1 and once with kind
            // 2, both for the same house and room.
            GoodDeliveryOperate.getDefaultItems(form, 1, searchHouseResponse!!.bizType, searchHouseResponse!!.houseId, searchHouseResponse!!.roomId, this)
            GoodDeliveryOperate.getDefaultItems(form, 2, searchHouseResponse!!.bizType, searchHouseResponse!!.houseId, searchHouseResponse!!.roomId, this)
            setDisableDates(searchHouseResponse!!)
        }

    }

}
