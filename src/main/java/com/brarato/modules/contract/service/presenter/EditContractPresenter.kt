/*
 * Loads an existing flatmate contract into an editable form and turns the edited form back into a
 * request body. getEditContractInfo fetches the contract, then getRentPrice fetches rent price and
 * online channels in parallel and hands all three results to the view's createForm. The other
 * public methods take the same response and write into the form the view already holds (field
 * values, blocked rent dates, extra deposit and fee rows), so they assume createForm has built it.
 * convertValue goes the other way, splitting the flat form map into nested contract and flatmate
 * maps.
 */
package com.brarato.modules.contract.service.presenter

import android.annotation.SuppressLint
import android.content.Context

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.trello.rxlifecycle2.LifecycleProvider
import com.trello.rxlifecycle2.android.FragmentEvent
import com.brarato.base.mvp.BasePresent
import com.brarato.service.model.BaseHttpMethod
import com.brarato.base.service.callback.CommonSubscribe
import com.brarato.utils.DateConvertUtils
import com.brarato.utils.DateUtils
import com.brarato.utils.EmptyUtils
import com.brarato.service.manager.UserManager
import com.brarato.ext.execute
import com.brarato.form.model.DoubleDatePickerElement
import com.brarato.form.model.helpers.DoubleDate
import com.brarato.form.model.helpers.DoubleValue
import com.brarato.modules.contract.service.api.ContractApi
import com.brarato.modules.contract.service.api.ContractService
import com.brarato.modules.contract.service.entity.response.EditAddFeeItem
import com.brarato.modules.contract.service.entity.response.EditDepositFeeItem
import com.brarato.modules.contract.service.entity.response.EditFmContractInfoResponse
import com.brarato.modules.contract.service.entity.response.ShieldDatesResponse
import com.brarato.modules.contract.service.presenter.view.EditContractView
import com.brarato.modules.contract.service.presenter.view.ResetContractView
import com.brarato.modules.contract.ui.fragment.model.ConventDepositRule
import com.brarato.modules.contract.ui.fragment.model.CredentialValue
import com.brarato.modules.contract.ui.fragment.model.LivingCost
import com.brarato.modules.contract.ui.fragment.model.LivingCosts
import com.brarato.modules.contract.ui.fragment.model.MoreInfoValue
import com.brarato.modules.contract.ui.fragment.model.RoomItem
import com.brarato.modules.contract.ui.fragment.model.RoomItems
import com.brarato.modules.house.service.api.HouseService
import com.brarato.service.entity.litepal.IdentifiableModel
import com.brarato.service.entity.response.ChannelResponse
import com.brarato.base.response.CommonResponse
import com.brarato.service.entity.response.RenInfoZipChannelResponse
import com.brarato.service.entity.response.RentPriceResponse
import com.brarato.utils.image.ServerImage
import com.brarato.utils.image.URLImage
import com.brarato.ui.form.ContractSpanFixedElement
import com.brarato.ui.form.FeeItemElement
import com.brarato.ui.form.FeeOnElement
import com.brarato.ui.form.model.FeeCon
import com.brarato.ui.form.model.FeeItem
import com.brarato.ui.form.rule.FeeConRule

import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.functions.BiFunction
import io.reactivex.functions.Consumer

import java.util.Calendar

/**
 * Presenter for the edit-contract screen; it reports to the EditContractView passed in separately,
 * not to the ResetContractView type of its base, and passes the fragment lifecycle provider to
 * every request's execute call.
 */
class EditContractPresenter(var context: Context, private val modifyContractView: EditContractView, provider: LifecycleProvider<FragmentEvent>) :
        BasePresent<ResetContractView>(provider) {

    /**
     * Holds the last response loaded by getEditContractInfo; it stays null until that request
     * succeeds.
     */
    private var editContractInfo : EditFmContractInfoResponse? = null

    /**
     * First stage of loading: on success the response is stored and passed to getRentPrice, so the
     * form is only created after both network stages succeed.
     */
    @SuppressLint("CheckResult")
    fun getEditContractInfo(contractId:Int){
        val observable = BaseHttpMethod.getInstance().create(ContractApi::class.java).getEditContractInfo(contractId)
        observable.execute(provider, CommonSubscribe.newInstance(Consumer<EditFmContractInfoResponse> {
                    editContractInfo = it
                    getRentPrice(it)
                }))
    }

    @SuppressLint("CheckResult")
    private fun getRentPrice(r: EditFmContractInfoResponse) {
        // One map serves both requests below, so rent price and channels are asked for the same
        // house and room.
        val paramsMap = hashMapOf<String, Any?>()
        paramsMap["houseId"] = r.contract.houseId
        paramsMap["roomId"] = r.contract.roomId

        val o1 = BaseHttpMethod.getInstance().create(HouseService::class.java)
                .getRentPrice(paramsMap)

        val o2 = BaseHttpMethod.getInstance().create(ContractService::class.java)
                .getOnlineChannels(paramsMap)

        // zip pairs the first item of each source and emits nothing until both have answered; if
        // either request fails, the zip fails and createForm is never called.
        val zip = Observable.zip(o1, o2, BiFunction<RentPriceResponse, CommonResponse<ChannelResponse>, RenInfoZipChannelResponse> { rentPriceResponse, channelResponse ->
            return@BiFunction RenInfoZipChannelResponse(rentPriceResponse, channelResponse)
        })
        zip.execute(provider, CommonSubscribe.newInstanceWithOutProgress(Consumer<RenInfoZipChannelResponse> {
            getRentPriceSucceed(r,it)
        }))
    }

    /**
     * Hands the view the original contract together with the zipped price and channel data so it
     * can build the form.
     */
    @SuppressLint("CheckResult")
    private fun getRentPriceSucceed(editContractInfo: EditFmContractInfoResponse, r: RenInfoZipChannelResponse) {
        modifyContractView.createForm(editContractInfo,r)
    }

    /**
     * Asks the server for date ranges the rent period may not use; billType is fixed at 1 and the
     * contract id is sent along with bizType.
     */
    @SuppressLint("CheckResult")
    fun setDisableDates(r: EditFmContractInfoResponse) {
        val paramsMap = hashMapOf<String, Any?>()
        paramsMap["bizType"] = r.contract.bizType
        paramsMap["billType"] = 1
        paramsMap["contractId"] = r.contract.id
        // The target id depends on bizType: 1 or 3 use houseId, 2 uses roomId, anything else sends
        // 0. Example: bizType 2 with roomId 57 calls shieldDates(57, params).
        val targetId = when(r.contract.bizType){
            1, 3 -> {
                r.contract.houseId
            }
            2 -> {
                r.contract.roomId
            }
            else -> {
                0
            }
        }
        val o1 = BaseHttpMethod.getInstance()
                .create(ContractService::class.java)
                .shieldDates(targetId,paramsMap)
        o1.execute(provider, CommonSubscribe.newInstanceWithOutProgress(Consumer<CommonResponse<ShieldDatesResponse>> {
            getDatesSucceed(it)
        }))
    }

    /**
     * Expands each returned start/end range into individual Calendar days and gives them to the
     * RENT element; null or empty data still passes an empty array.
     */
    private fun getDatesSucceed(response: CommonResponse<ShieldDatesResponse>) {
        val data = response.data
        val fragmentForm = modifyContractView.getFragmentForm()
        val disableCalendar = arrayListOf<Calendar>()
        if (data != null && data.isNotEmpty()){
            data.forEach {
                val calendar = DateUtils.dateRangeToCalendars(it.startDate,it.endDate)
                disableCalendar.addAll(calendar)
            }
        }
        // The RENT element's class depends on this user setting, and the cast is not a safe cast,
        // so the setting must match the element type the form was built with or a
        // ClassCastException follows.
        val openContractFixed = UserManager.getInstance().isOpenContractFixed(false)
        if (openContractFixed) {
            val contractSpanFixedElement = fragmentForm.getElementByTag("RENT") as ContractSpanFixedElement?
            contractSpanFixedElement?.setDisableCalendars(disableCalendar.toTypedArray())
        }else{
            val contractRentElement = fragmentForm.getElementByTag("RENT") as DoubleDatePickerElement?
            contractRentElement?.setDisableCalendars(disableCalendar.toTypedArray())
        }
    }

    /**
     * Builds a map keyed by form element tags from the server response and applies it in one
     * setFormValue call at the end; keys that are never added leave their elements untouched.
     */
    fun fillForm(r: EditFmContractInfoResponse) {
        val paramsMap = hashMapOf<String, Any?>()
        //合租人信息
        paramsMap["mobilePhone"] = r.flatmate.mobilePhone
        paramsMap["firstName"] = r.flatmate.firstName
        // Credential and extra-information values are only put in the map when they carry data, so
        // blank flatmate fields do not overwrite the form.
        if (!CredentialValue(r.flatmate).isNull()) {
            paramsMap["ELEMENT_CREDENTIALS"] = CredentialValue(r.flatmate)
        }
        val moreAddValue = MoreInfoValue(r.flatmate)
        if (moreAddValue.isNull() == false) {
            paramsMap["ELEMENT_MORE_INFORMATION"] = moreAddValue
        }
        //合同主体
        val rentStartTmp = if (EmptyUtils.isNotEmpty(r.contract.rentStart)) DateConvertUtils.stringToDate(r.contract.rentStart,"yyyy-MM-dd") else null
        val rentEndTmp = if (EmptyUtils.isNotEmpty(r.contract.rentEnd)) DateConvertUtils.stringToDate(r.contract.rentEnd,"yyyy-MM-dd") else null
        paramsMap["RENT"] = DoubleDate(rentStartTmp, rentEndTmp)
        paramsMap["rentType"] = r.contract.rentType
        //计费周期
        val cycleModel = UserManager.cycleList(false).asSequence().filter {
            return@filter it.id == r.contract.paymentCycle
        }.elementAtOrNull(0)
        if (cycleModel != null){
            val paymentCycle = DoubleValue.fromLR(cycleModel, r.contract.depositType)
            paramsMap["paymentCycle"] = paymentCycle
        }
        paramsMap["price"] = r.contract.price
        //常规押金
        val depositList = r.contract.depositFee
        // For each deposit fee, its type is compared with the id of the deposit option matched by
        // the fixed description; a match fills DEPOSIT_NORMAL with its price, the last match wins,
        // and all other deposits are left for fillDeposit.
        if (depositList != null){
            for (i in depositList) {
                val sequence = UserManager.depositList(false).asSequence().filter {
                    return@filter it.description == "常规押金"
                }
                val normalDeposit = sequence.elementAtOrNull(0)
                if (normalDeposit != null) {
                    if (i.type == normalDeposit.id) {
                        paramsMap["DEPOSIT_NORMAL"] = i.price
                    }
                }
            }
        }
        //预收周期
        val advanceType = UserManager.advanceList(false).asSequence().filter {
            return@filter it.id == r.contract.advanceType
        }.elementAtOrNull(0)
        if (advanceType != null) {
            paramsMap["advanceType"] = DoubleValue.fromLR(advanceType, r.contract.advance)
        }
        //支付方式
        paramsMap["paidType"] = r.contract.paidType
        // paidType 2 also hides the paidType element at once, and the paid note is sent for every
        // paidType except 3.
        if (r.contract.paidType == 2) {
            modifyContractView.getFragmentForm().getElementByTag("paidType")?.hidden(true)?.evaluateHidden()
        }
        //支付说明
        if (r.contract.paidType != 3){
            paramsMap["paid"] = r.contract.paid
        }
        //收款对象
        val receTypeModel =  UserManager.receTypeList(false).asSequence().filter {
            return@filter it.id == r.contract.receType
        }.elementAtOrNull(0)
        if (receTypeModel != null){
            paramsMap["receType"] = receTypeModel
        }
        //签约人
        val sginUserModel = UserManager.getInstance().employees.asSequence().filter {
            return@filter it.employeeId == r.contract.sginUserId
        }.elementAtOrNull(0)
        if (sginUserModel != null) {
            paramsMap["sginUserId"] = sginUserModel
        }
        val actSginTime = r.contract.actSginTime
        if (EmptyUtils.isNotEmpty(actSginTime)){
            paramsMap["actSginTime"] = DateConvertUtils.stringToDate(actSginTime,"yyyy-MM-dd")
        }
        //房管标签
        paramsMap["tagId"] = r.contract.tagId
        //合同号
        paramsMap["contractNum"] = r.contract.contractNum
        //合同备注
        paramsMap["remark"] = r.contract.remark
        //自带家电
        val roomItems = r.contract.roomItems
        // Room items go through RoomItem.Server so the form receives its own RoomItem model; a
        // null or empty list leaves the key out.
        if (roomItems != null) {
            if (roomItems.isNotEmpty()) {
                val items = RoomItems()
                val roomItemList = ArrayList<RoomItem>()
                for (i in roomItems) {
                    val server = RoomItem.Server(i.typeId, i.subTypeId, i.itemId, i.way, i.count, i.remark)
                    roomItemList.add(server.serverToRoomItem())
                }
                items.roomItems = roomItemList
                paramsMap["roomItems"] = items
            }
        }
        //入住水电燃气余额
        val livingCosts = r.contract.livingCosts
        if (livingCosts != null) {
            if (livingCosts.isNotEmpty()) {
                val costs = LivingCosts()
                val preLivingCosts = ArrayList<LivingCost>()
                for (i in livingCosts) {
                    // Only each image's name is kept; the ServerImage is built with two empty
                    // strings before it, and the images are set on the server object after
                    // construction because null is passed in that position of the constructor.
                    val livingCostImages = ArrayList<ServerImage>()
                    val images = i.images
                    if (images != null) {
                        for (item in images) {
                            livingCostImages.add(ServerImage("","",item.name))
                        }
                    }
                    val server = LivingCost.Server(i.typeId,i.paymentMode,i.feeMeter,i.balance,i.familyNo,null,i.remark)
                    server.images = livingCostImages
                    preLivingCosts.add(server.serverToLivingCost())
                }
                costs.livingCosts = preLivingCosts
                paramsMap["preLivingCost"] = costs
            }
        }
        //合同附件
        val contractImages = arrayListOf<URLImage>()
        val contractImage = r.contract.contractImage
        if (contractImage != null) {
            for (i in contractImage) {
                contractImages.add(URLImage.image(i,"",""))
            }
        }
        paramsMap["contractImages"]  = contractImages
        //证明附件
        val proofsImages = arrayListOf<URLImage>()
        val proofImages = r.contract.proofImages
        if (proofImages != null) {
            for (item in proofImages) {
                proofsImages.add(URLImage.image(item.name,item.fileName,""))
            }
        }
        paramsMap["proofImages"]  = proofsImages
        modifyContractView.setFormValue(paramsMap)
    }

    /**
     * Adds one FeeItemElement per extra deposit above the depositCon element; options exclude the
     * regular deposit type, and deposits whose type is not among the options are dropped in
     * convertToFeeItem.
     */
    @SuppressLint("CheckResult")
    fun fillDeposit(deposits: List<EditDepositFeeItem>) {
        val fragmentForm = modifyContractView.getFragmentForm()
        if (deposits.isNotEmpty()) {
            val options = UserManager.depositList(false).asSequence().filter {
                return@filter it.description != "常规押金"
            }.toList()
            // Flowable.fromIterable with no scheduler runs synchronously, so all rows are inserted
            // before this method returns, and the empty handlers mean errors are swallowed.
            Flowable.fromIterable(convertToFeeItem(deposits,options))
                    .filter {
                        return@filter it.type?.description != "常规押金"
                    }.doOnNext {
                        // The position is read again for each item, so each tag gets the index
                        // depositCon had at that moment. Example: with depositCon at 10, the first
                        // row is tagged deposit_v10 and, once depositCon has moved to 11, the next
                        // is deposit_v11.
                        val elementPosition = fragmentForm.elementPosition("depositCon")
                        fragmentForm.insertElement(elementPosition,
                                FeeItemElement.createElement("deposit_v$elementPosition")
                                        .setOptions(options)
                                        .setHint("必填")
                                        .setCanDelete(true)
                                        .addRule(ConventDepositRule())
                                        .setValue(it))
                    }.subscribe({

                    },{

                    })
        }
    }

    /**
     * Same insertion pattern as fillDeposit, using the cached add-fee options for the left
     * selector and inserting FeeOnElement rows before feeCon, tagged feeCon_v plus the current
     * position.
     */
    @SuppressLint("CheckResult")
    fun fillAddFee(addFees: List<EditAddFeeItem>) {
        val fragmentForm = modifyContractView.getFragmentForm()
        val options = UserManager.addFeeList(false)
        if (addFees.isNotEmpty()) {
            Flowable.fromIterable(convertAddFeeItem(addFees, options))
                    .doOnNext {
                        val elementPosition = fragmentForm.elementPosition("feeCon")
                        fragmentForm.insertElement(elementPosition,
                                FeeOnElement
                                        .createElement("feeCon_v$elementPosition", true)
                                        .setLeftOption(options)
                                        .setHint("必填")
                                        .setValue(it)
                                        .addRule(FeeConRule()))
                    }.subscribe({

                    },{

                    })
        }
    }

    /**
     * Keeps each deposit's index and price and swaps its numeric type for the matching option
     * model. Example: type 4 with no option of id 4 produces no FeeItem.
     */
    private fun convertToFeeItem(list: List<EditDepositFeeItem>,list1: List<IdentifiableModel>): List<FeeItem> {
        val list2 = arrayListOf<FeeItem>()
        list.forEach {
            val typeModel = getTypeModel(it.type,list1)
            if (typeModel != null) {
                list2.add(FeeItem(it.index,typeModel,it.price))
            }
        }
        return list2
    }

    /**
     * Maps each added fee to a FeeCon with its resolved type, cycle and amount plus a false flag,
     * skipping fees whose feeType is not among the options.
     */
    private fun convertAddFeeItem(addFees: List<EditAddFeeItem>,list:List<IdentifiableModel>): List<FeeCon> {
        val list1 = arrayListOf<FeeCon>()
        addFees.forEach {
            val typeModel = getTypeModel(it.feeType,list)
            if (typeModel != null) {
                list1.add(FeeCon(typeModel,it.feeCycle,it.fee,false))
            }
        }
        return list1
    }

    /**
     * Returns the first model whose id equals type, or null when no model matches or the list is
     * empty.
     */
    private fun getTypeModel(type:Int, models: List<IdentifiableModel>): IdentifiableModel? {
        return models.asSequence().filter {
            return@filter it.id == type
        }.elementAtOrNull(0)
    }

    /**
     * Splits the flat form values into a contract map and a flatmate map under those two keys;
     * some keys are renamed (rentEnd to conRentEnd, preLivingCost to livingCost), and billType 1
     * and contractType 2 are fixed.
     */
    fun convertValue(serverValue: Map<String, Any?>) : MutableMap<String,Any?>{
        val map = HashMap<String,Any?>()
        val contract = HashMap<String,Any?>()
        contract["actSginTime"] = serverValue["actSginTime"]
        val gson = Gson()
        // feeCon, depositCon and roomItems must be JSON strings, since any other type makes the
        // cast throw. Example: a value of "[]" becomes an empty list, while malformed JSON is
        // caught and null is stored under the key.
        if (serverValue["feeCon"] != null){
            val jsonString = serverValue["feeCon"] as String
            var serverFeeCons : List<FeeCon.Server>? = null
            try {
                val gsonType = object : TypeToken<List<FeeCon.Server>>() {}.type
                serverFeeCons = gson.fromJson<List<FeeCon.Server>>(jsonString, gsonType)
            }catch (e:Exception){}
            contract["feeCon"] = serverFeeCons
        }
        contract["advance"] = serverValue["advance"]
        contract["advanceType"] = serverValue["advanceType"]
        contract["billType"] = 1
        contract["bizType"] = serverValue["bizType"]
        contract["conRentEnd"] = serverValue["rentEnd"]
        contract["contractImages"] = serverValue["contractImages"]
        contract["proofImages"] = serverValue["proofImages"]
        contract["certifsImages"] = serverValue["certifsImages"]
        contract["contractNum"] = serverValue["contractNum"]
        contract["contractType"] = 2
        if (serverValue["depositCon"] != null){
            val jsonString = serverValue["depositCon"] as String
            var feeItemList : List<FeeItem.Server>? = null
            try {
                val gsonType = object : TypeToken<List<FeeItem.Server>>() {}.type
                feeItemList = gson.fromJson<List<FeeItem.Server>>(jsonString, gsonType)
            }catch (e:Exception){}
            contract["depositCon"] = feeItemList
        }
        contract["depositType"] = serverValue["depositType"]
        contract["firstName"] = serverValue["firstName"]
        contract["houseId"] = serverValue["houseId"]
        contract["id"] = serverValue["id"]
        contract["mobilePhone"] = serverValue["mobilePhone"]
        contract["paid"] = serverValue["paid"]
        contract["paidType"] = serverValue["paidType"]
        contract["paymentCycle"] = serverValue["paymentCycle"]
        contract["price"] = serverValue["price"]
        contract["receType"] = serverValue["receType"]
        contract["remark"] = serverValue["remark"]
        contract["rentStart"] = serverValue["rentStart"]
        contract["rentType"] = serverValue["rentType"]
        contract["roomId"] = serverValue["roomId"]
        if (serverValue["roomItems"] != null){
            val jsonString = serverValue["roomItems"] as String
            var serverRoomItems : List<RoomItem.Server>? = null
            try {
                val gsonType = object : TypeToken<List<RoomItem.Server>>() {}.type
                serverRoomItems = gson.fromJson<List<RoomItem.Server>>(jsonString, gsonType)
            }catch (e:Exception){}
            contract["roomItems"] = serverRoomItems
        }
        contract["livingCost"] = serverValue["preLivingCost"]
        contract["sginUserId"] = serverValue["sginUserId"]
        contract["tagId"] = serverValue["tagId"]
        contract["type"] = serverValue["type"]
        map["contract"] = contract

        // firstName and mobilePhone are copied into both maps, and telephoneCode is always the
        // fixed constant rather than a form value.
        val flatmate = HashMap<String,Any?>()
        flatmate["company"] = serverValue["company"]
        flatmate["country"] = serverValue["country"]
        flatmate["email"] = serverValue["email"]
        flatmate["firstName"] = serverValue["firstName"]
        flatmate["birthday"] = serverValue["birthday"]
        flatmate["gender"] = serverValue["gender"]
        flatmate["idNum"] = serverValue["idNum"]
        flatmate["idNumType"] = serverValue["idNumType"]
        flatmate["mobilePhone"] = serverValue["mobilePhone"]
        flatmate["occupation"] = serverValue["occupation"]
        flatmate["telephoneCode"] = "+86"
        flatmate["flatmateId"] = serverValue["flatmateId"]
        flatmate["certificateCode"] = serverValue["certificateCode"]
        map["flatmate"] = flatmate

        return map
    }
}
