/*
 * Fills a contract-editing form from an already fetched contract and its person, then completes it
 * with two network results. createForm turns the person and contract fields into a map keyed by
 * form tag and hands it to the view. It then requests the contract's images and the blocked rent
 * dates. Each response is written into a form element looked up by tag ("contractImages" or
 * "RENT"), and the write is skipped when that element is absent. Deposit and fee condition strings
 * go to the view unparsed, and only when they are neither empty nor "[]".
 */
package com.brarato.modules.contract.service.presenter

import android.content.Context

import com.google.gson.Gson
import com.trello.rxlifecycle2.LifecycleProvider
import com.trello.rxlifecycle2.android.FragmentEvent
import com.brarato.app.ext.excute
import com.brarato.base.mvp.BasePresent
import com.brarato.base.response.CommonResponse
import com.brarato.base.service.callback.CommonSubscribe
import com.brarato.form.model.DoubleDatePickerElement
import com.brarato.form.model.helpers.DoubleDate
import com.brarato.form.model.helpers.DoubleValue
import com.brarato.modules.contract.service.api.ContractService
import com.brarato.modules.contract.service.entity.response.ContractInfoResponse
import com.brarato.modules.contract.service.entity.response.ContractInfoZipPersonResponse
import com.brarato.modules.contract.service.entity.response.ContractPersonResponse
import com.brarato.modules.contract.service.entity.response.ShieldDatesResponse
import com.brarato.modules.contract.service.presenter.view.ResetContractView
import com.brarato.modules.contract.ui.fragment.model.CredentialValue
import com.brarato.modules.contract.ui.fragment.model.DepositFeeConOperate
import com.brarato.modules.contract.ui.fragment.model.LivingCost
import com.brarato.modules.contract.ui.fragment.model.LivingCosts
import com.brarato.modules.contract.ui.fragment.model.MoreInfoValue
import com.brarato.modules.contract.ui.fragment.model.RoomItem
import com.brarato.modules.contract.ui.fragment.model.RoomItems
import com.brarato.service.entity.litepal.BankData
import com.brarato.service.entity.response.Image
import com.brarato.service.manager.UserManager
import com.brarato.service.model.BaseHttpMethod
import com.brarato.ui.form.ContractSpanFixedElement
import com.brarato.ui.form.ImageSelectorElement
import com.brarato.utils.DateConvertUtils
import com.brarato.utils.DateUtils
import com.brarato.utils.EmptyUtils
import com.brarato.utils.LogUtil
import com.brarato.utils.image.URLImage

import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer

import java.util.ArrayList
import java.util.Calendar

import org.json.JSONArray
import org.litepal.LitePal

/**
 * The provider passed to BasePresent is what every request and stream in this class binds to, so
 * late results are tied to the fragment lifecycle.
 */
class ResetContractPresenter(context: Context,
                                    private val resetContractView: ResetContractView,
                                    provider: LifecycleProvider<FragmentEvent>) : BasePresent<ResetContractView>(provider) {
    /**
     * Used only to build CommonSubscribe callbacks that show no progress dialog.
     */
    var context: Context = context


    /**
     * The form values are set before the two requests start, so their callbacks fill elements that
     * already hold values. isOwner picks the owner or non-owner option lists, and isReset only
     * decides whether the date query carries the contract id.
     */
    fun createForm(r: ContractInfoZipPersonResponse, isOwner: Boolean, isReset: Boolean) {
        val contractPersonResponse = r.contractPersonResponse
        val contractInfoResponse = r.contractInfoResponse
        resetContractView.setFormValue(getContractValueToMap(contractPersonResponse, contractInfoResponse, isOwner))
        getContractImages(r.contractInfoResponse.id)
        // A JSON empty array string counts as no conditions, so the view is not called for it.
        if (EmptyUtils.isNotEmpty(contractInfoResponse.depositCon) && contractInfoResponse.depositCon != "[]") {
            resetContractView.setDepositCon(contractInfoResponse.depositCon)
        }
        if (EmptyUtils.isNotEmpty(contractInfoResponse.feeCon) && contractInfoResponse.feeCon != "[]") {
            resetContractView.setFeeCon(contractInfoResponse.feeCon)
        }
        setDisableDates(contractInfoResponse, isReset, isOwner)
    }

    /**
     * Plain fields are stored even when null, while looked-up options are added only when a match
     * is found. For example, a paymentCycle id absent from cycleList leaves no "paymentCycle" key
     * at all.
     */
    private fun getContractValueToMap(person: ContractPersonResponse, contractInfo: ContractInfoResponse, isOwner: Boolean): Map<String, Any?> {
        val map = HashMap<String, Any?>()
        map["mobilePhone"] = person.mobilePhone
        map["firstName"] = person.firstName
        map["gender"] = person.gender
        // The credential and more-information groups are added only when isNull reports they carry
        // data.
        if (!CredentialValue(person).isNull()) {
            map["ELEMENT_CREDENTIALS"] = CredentialValue(person)
        }
        val moreInfoValue = MoreInfoValue(person)
        if (!moreInfoValue.isNull()) {
            map["ELEMENT_MORE_INFORMATION"] = moreInfoValue
        }
        map["payee"] = person.payee
        map["bankNo"] = person.bankNo
        if (EmptyUtils.isNotEmpty(person.bankId)) {

            // The bank is read from the local LitePal table by bankId, and the first matching row
            // is used; with no row, "bankId" is left out.
            val find = LitePal.where("bankId = ?", person.bankId.toString()).find(BankData::class.java)
            if (find != null && !find.isEmpty()) {
                map["bankId"] = find[0]
            }
        }
        val rentStart = contractInfo.rentStart
        // Dates are parsed as yyyy-MM-dd, and an empty string gives null, so the DoubleDate may
        // have either end or both ends null.
        val dateStart = if (EmptyUtils.isNotEmpty(rentStart)) DateConvertUtils.stringToDate(rentStart, "yyyy-MM-dd") else null
        val rentEnd = contractInfo.rentEnd
        val dateEnd = if (EmptyUtils.isNotEmpty(rentEnd)) DateConvertUtils.stringToDate(rentEnd, "yyyy-MM-dd") else null
        map["RENT"] = DoubleDate(dateStart, dateEnd)
        map["rentType"] = contractInfo.rentType
        // The first cycle whose getID equals paymentCycle is paired with depositType. A cycle with
        // ID 3 matching paymentCycle 3 yields DoubleValue.fromLR(cycle, depositType).
        val paymentCycles = UserManager.cycleList(isOwner).asSequence().filter { rentCycleType -> rentCycleType.getID() == contractInfo.paymentCycle }.elementAtOrNull(0)
        if (paymentCycles != null) {
            map["paymentCycle"] = DoubleValue.fromLR(paymentCycles, contractInfo.depositType)
        }
        map["price"] = contractInfo.price
        if (EmptyUtils.isNotEmpty(contractInfo.depositCon) && contractInfo.depositCon != "[]") {
            // Only the price parsed from the deposit conditions is put in the form, and it is
            // skipped when null.
            val depositConOperate = contractInfo.depositCon?.let { DepositFeeConOperate.getDepositsFromCon(it, isOwner) }
            if (depositConOperate?.price != null) {
                map["DEPOSIT_NORMAL"] = depositConOperate.price
            }
        }
        val advances = UserManager.advanceList(isOwner).asSequence().filter { advanceType -> advanceType.getID() == contractInfo.advanceType }.elementAtOrNull(0)
        if (advances != null) {
            map["advanceType"] = DoubleValue.fromLR(advances, contractInfo.advance)
        }
        map["paidType"] = contractInfo.paidType
        // When paidType is 3, "paid" is left out of the map entirely.
        if (contractInfo.paidType != 3) {
            map["paid"] = contractInfo.paid
        }
        val receTypes = UserManager.receTypeList(isOwner).asSequence()
                .filter { receType -> receType.getID() == contractInfo.receType }.elementAtOrNull(0)
        if (receTypes != null) {
            map["receType"] = receTypes
        }
        // The signer is matched against the cached employee list by employeeId; no match means no
        // "sginUserId" key.
        val sginUsers = UserManager.getInstance().employees.asSequence().filter { employee -> employee.employeeId == contractInfo.sginUserId }.elementAtOrNull(0)
        if (sginUsers != null) {
            map["sginUserId"] = sginUsers
        }
        if (EmptyUtils.isNotEmpty(contractInfo.actSginTime)) {
            map["sginTime"] = DateConvertUtils.stringToDate(contractInfo.actSginTime, "yyyy-MM-dd")
        }
        map["tagId"] = contractInfo.tagId
        map["contractNum"] = contractInfo.contractNum
        map["remark"] = contractInfo.remark

        // Each array element is read by Gson as RoomItem.Server and converted. The list is
        // assigned after the catch, so items parsed before a failure are kept. With three elements
        // and a malformed second one, only the first survives.
        if (EmptyUtils.isNotEmpty(contractInfo.roomItems) && contractInfo.roomItems != "[]") {
            val roomItems = RoomItems()
            val roomItems1 = ArrayList<RoomItem>()
            try {
                val jsonArray = JSONArray(contractInfo.roomItems)
                val jsonObject = Gson()
                for (i in 0 until jsonArray.length()) {
                    val roomItem = jsonObject.fromJson(jsonArray.get(i).toString(), RoomItem.Server::class.java)
                    roomItems1.add(roomItem.serverToRoomItem())
                }
            } catch (e: Exception) {
                LogUtil.e("wsl", e.toString())
            }
            roomItems.roomItems = roomItems1
            map["roomItems"] = roomItems
        }

        // Parsed the same way as room items, but stored under "preLivingCost".
        if (EmptyUtils.isNotEmpty(contractInfo.livingCost) && contractInfo.livingCost != "[]") {
            val livingCosts = LivingCosts()
            val livingCosts1 = ArrayList<LivingCost>()
            try {
                val jsonArray = JSONArray(contractInfo.livingCost)
                val jsonObject = Gson()
                for (i in 0 until jsonArray.length()) {
                    val livingCost = jsonObject.fromJson(jsonArray.get(i).toString(), LivingCost.Server::class.java)
                    livingCosts1.add(livingCost.serverToLivingCost())
                }
            } catch (e: Exception) {
                LogUtil.e("wsl", e.toString())
            }
            livingCosts.livingCosts = livingCosts1
            map["preLivingCost"] = livingCosts
        }
        return map
    }

    /**
     * 获取合同图片
     */
    private fun getContractImages(id: Int) {
        // The query sends the contract id together with a fixed bizStatus of 1.
        val map = HashMap<String, Any>()
        map["contractId"] = id
        map["bizStatus"] = 1
        // The response is unwrapped to its data list before it reaches getContractImagesSucceed.
        BaseHttpMethod.getInstance().create(ContractService::class.java)
                .contractImages(map)
                .map { t -> t.data }
                .excute(provider, CommonSubscribe.newInstanceWithOutProgress(context) { t -> getContractImagesSucceed(t) }
                )
    }

    private fun getContractImagesSucceed(images: List<Image>) {
        // Each Image is destructured by position into url, sizeKey and fileKey and turned into a
        // URLImage. The results are collected into one list and delivered on the main thread,
        // bound to the lifecycle.
        Flowable.fromIterable(images)
                .map { (_, url, _, _, sizeKey, fileKey) -> URLImage.image(url, fileKey, sizeKey) }
                .toList()
                .observeOn(AndroidSchedulers.mainThread())
                .compose(provider.bindToLifecycle())
                .subscribe(Consumer {
                    val fragmentForm = resetContractView.fragmentForm
                    if (resetContractView.fragmentForm != null) {
                        // If the form has no image element, the consumer returns without setting
                        // anything.
                        val element = fragmentForm.getElementByTag("contractImages") as ImageSelectorElement?
                                ?: return@Consumer
                        // The collected URLImage list is assigned as the element's value of
                        // utils.image.Image objects.
                        element.value = it as List<com.brarato.utils.image.Image>
                    }
                })
    }

    /**
     * The query always carries bizType and billType, and adds the contract id only when isReset is
     * true.
     */
    private fun setDisableDates(contractInfo: ContractInfoResponse, isReset: Boolean, isOwner: Boolean) {
        val map = HashMap<String, Any?>()
        val bizType = contractInfo.bizType
        map["bizType"] = bizType
        map["billType"] = contractInfo.billType
        if (isReset) {
            map["contractId"] = contractInfo.id
        }
        // Picks the id of the rented target. With billType 5, bizType 1 or 2 gives houseId and 3
        // gives buildingId. With any other billType, 1 gives houseId and 2 gives roomId. Any
        // unlisted bizType sends 0.
        val id = when (contractInfo.billType) {
            5
            -> when (bizType) {
                1 -> {
                    contractInfo.houseId
                }
                3 -> {
                    contractInfo.buildingId
                }
                2 -> {
                    contractInfo.houseId
                }
                else -> {
                    0
                }
            }
            else -> when (bizType) {
                1 -> {
                    contractInfo.houseId
                }
                2 -> {
                    contractInfo.roomId
                }
                else -> {
                    0
                }
            }
        }
        BaseHttpMethod.getInstance().create(ContractService::class.java)
                .shieldDates(id, map)
                .excute(provider, CommonSubscribe.newInstanceWithOutProgress(context) { t ->
                    getDatesSucceed(t, isOwner)
                }
                )
    }

    /**
     * Each returned range is expanded into individual Calendars by DateUtils. Null or empty data
     * still produces an empty array, and that array is passed to the element.
     */
    private fun getDatesSucceed(response: CommonResponse<ShieldDatesResponse>, isOwner: Boolean) {
        val data = response.data
        val disableCalendars = ArrayList<Calendar>()
        if (data != null && !data.isEmpty()) {
            for ((rangeStart, rangeEnd) in data) {
                disableCalendars.addAll(DateUtils.dateRangeToCalendars(rangeStart, rangeEnd))
            }
        }
        val fragmentForm = resetContractView.fragmentForm
        // The "RENT" element's type depends on isOpenContractFixed(isOwner). Both branches pass
        // the same array and skip the call when the element is missing.
        if (UserManager.getInstance().isOpenContractFixed(isOwner)) {
            val element = fragmentForm.getElementByTag("RENT") as ContractSpanFixedElement?
            if (element != null) {
                element.setDisableCalendars(disableCalendars.toTypedArray())
            }
        } else {
            val element = fragmentForm.getElementByTag("RENT") as DoubleDatePickerElement?
            if (element != null) {
                element.setDisableCalendars(disableCalendars.toTypedArray())
            }
        }
    }

}
