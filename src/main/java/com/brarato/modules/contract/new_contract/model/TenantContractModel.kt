/*
 * Gathers the data that the contract signing screens need and submits the finished contract. The
 * three loaders (getNewContractData, getResetData and getBookData) run blocking requests one after
 * another on a background thread and hand the results to the listener through mainThread.
 * postContract picks an endpoint from the shared ContractAction.type and then calls onFinish,
 * which chooses the next screen. Failed or null responses mostly become null values or empty
 * lists, so listeners can receive partial data.
 */
package com.brarato.modules.contract.new_contract.model

import android.app.Activity.RESULT_OK
import android.content.Context
import android.text.SpannableString

import com.brarato.R
import com.brarato.base.net.Net
import com.brarato.base.net.async
import com.brarato.base.net.doExecute
import com.brarato.base.net.callback.NetCallback
import com.brarato.base.net.mainThread
import com.brarato.base.ui.BaseActivity
import com.brarato.base.utils.ext.spInt
import com.brarato.app.ext.findColor
import com.brarato.ext.setBold
import com.brarato.ext.setColor
import com.brarato.ext.setSize
import com.brarato.modules.contract.new_contract.bean.BagNewContract
import com.brarato.modules.contract.new_contract.bean.ContractParam
import com.brarato.modules.contract.new_contract.bean.ContractResponse
import com.brarato.modules.contract.new_contract.bean.FishCnt
import com.brarato.modules.contract.new_contract.bean.LivingCost
import com.brarato.modules.contract.new_contract.bean.PriceResponse
import com.brarato.modules.contract.new_contract.bean.RoomItem
import com.brarato.modules.contract.new_contract.view.SuccessTip
import com.brarato.modules.contract.service.api.ContractApi
import com.brarato.modules.contract.service.entity.response.ShieldDatesResponse
import com.brarato.modules.contract.ui.activity.QrCodeActivity
import com.brarato.service.entity.litepal.LivingCostTypeData
import com.brarato.service.entity.response.ChannelResponse
import com.brarato.service.entity.response.CompanyInfoResponse
import com.brarato.service.entity.response.SearchHouseResponse
import com.brarato.ui.activity.MainActivity

import kotlin.concurrent.thread

import org.jetbrains.anko.intentFor
import org.litepal.LitePal

class TenantContractModel {

    /**
     * One Retrofit service instance is shared by every request this model makes.
     */
    private val api: ContractApi = Net.retrofit.create(ContractApi::class.java)

    /**
     * 新签合同
     */
    fun getNewContractData(res: SearchHouseResponse, listener: (BagNewContract) -> Unit) {
        // Each request inside this block blocks until it returns, so the total wait is the sum of
        // all six calls; the listener runs on the main thread once.
        thread {
            val houseId = res.houseId
            val roomId = res.roomId
            val bizType = res.bizType

            val price = getRentPrice(houseId, roomId)
            val channels = getChannels(houseId, roomId)
            val companyInfo = getCompanyInfo()
            val items = getRoomItems(houseId, roomId, bizType)
            val costs = getLivingCost(houseId, roomId, bizType)
            val inner = getDisableRange(res.contractId, bizType, houseId, roomId)
            val blob = BagNewContract(price, companyInfo, channels, items, costs, inner)
            mainThread { listener(blob) }
        }
    }

    /**
     * 重签合同
     */
    fun getResetData(contractId: Int, listener: (ContractParam, BagNewContract) -> Unit) {
        // The contract detail must load first because house, room and bizType come from it; if it
        // fails, the default ContractParam has no contract and every later call is made with ids
        // of 0.
        thread {
            val contract = getContractDetail(contractId)
            val houseId = contract.contract?.houseId ?: 0
            val roomId = contract.contract?.roomId ?: 0
            val bizType = contract.contract?.bizType ?: 0

            val price = getRentPrice(houseId, roomId)
            val channels = getChannels(houseId, roomId)
            val companyInfo = getCompanyInfo()
            val items = getRoomItems(houseId, roomId, bizType)
            val costs = getLivingCost(houseId, roomId, bizType)
            val inner = getDisableRange(contractId, bizType, houseId, roomId)
            val blob = BagNewContract(price, companyInfo, channels, items, costs, inner)
            mainThread {
                listener(contract, blob)
            }
        }
    }


    /**
     * Loads only the price and the blocked dates, in two sequential requests; the price may be
     * null.
     */
    fun getBookData(res: SearchHouseResponse, listener: (PriceResponse?, List<ShieldDatesResponse>) -> Unit) {
        thread {
            val houseId = res.houseId
            val roomId = res.roomId
            val bizType = res.bizType
            val price = getRentPrice(houseId, roomId)
            val inner = getDisableRange(res.contractId, bizType, houseId, roomId)
            mainThread {
                listener(price, inner)
            }
        }
    }

    //获取合同信息（重签）
    private fun getContractDetail(contractId: Int): ContractParam {
        return api.getContractInfo(contractId).doExecute() ?: ContractParam()
    }

    //租金费用
    private fun getRentPrice(houseId: Int, roomId: Int): PriceResponse? {
        return api.getRentPrice(houseId, roomId).doExecute()
    }

    //获取房间渠道
    private fun getChannels(houseId: Int, roomId: Int): List<ChannelResponse> {
        // A missing response or missing data returns an empty list instead of failing.
        val channels = api.getOnlineChannels(houseId, roomId).doExecute()?.data ?: return emptyList()
        val chaList = mutableListOf<ChannelResponse>()
        // Only entries with onlineFlag 1 are kept; the returned objects are the response objects
        // themselves, and the matching channel has its title overwritten in place.
        channels.filter { it.onlineFlag == 1 }.forEach {
            if (it.channelType == 0 && it.channelName == "新签电子合同") {
                it.title = "常规"
            }
            chaList.add(it)
        }

        return chaList
    }


    //闲鱼的签约次数
    fun getXianYuTip(context: Context, callback: (FishCnt, CharSequence, String) -> Unit) {

        var web = "https://static.rental-app.example/fish_activity.png"
        // The callback runs only when the count response is non-null; nothing is reported on
        // failure.
        api.getFishOrderCount().async(false) {
            it?.let { fishCnt ->
                if (fishCnt.diffNum > 0) {
                    val string = SpannableString("闲鱼新签费率全免，本周再签 ${fishCnt.diffNum} 单即享置顶流量 →")
                    // The fixed text before the count is 14 characters long, so offset 14 is where
                    // the number starts; the span from 14 to 15 covers one character, which is
                    // resized, bolded and coloured.
                    string.setSize(14, 15, spInt(16f))
                        .setBold(14, 15)
                        .setColor(14, 15, context.findColor(R.color.primary))
                    callback(fishCnt, string, web)
                } else {
                    val string = "恭喜您闲鱼签约已满7单，下周即享房源置顶流量！"
                    callback(fishCnt, string, web)
                }
            }
        }
    }

    //收款设置
    private fun getCompanyInfo(): CompanyInfoResponse? {
        return api.getCompanyInfo().doExecute()
    }

    //房间信息项
    private fun getRoomItems(houseId: Int, roomId: Int, bizType: Int): MutableList<RoomItem> {
        return api.getRoomItems(houseId, roomId, bizType).doExecute()?.data ?: mutableListOf()
    }

    //获取生活费用列表
    private fun getLivingCost(houseId: Int, roomId: Int, bizType: Int): MutableList<LivingCost> {
        val costs = mutableListOf<LivingCost>()
        // Each remote entry is copied into a new LivingCost, and its display name is looked up in
        // the local database rather than taken from the response.
        val remoteCosts = api.getLingCost(houseId, roomId, bizType).doExecute()?.data ?: mutableListOf()
        remoteCosts.forEach {
            val lc = LivingCost()
            lc.typeId = it.typeId
            lc.paymentMode = it.paymentMode
            lc.remark = it.remark
            lc.name = findName(it.typeId)
            costs.add(lc)
        }

        return costs
    }

    //获取屏蔽时间
    private fun getDisableRange(contractId: Int, bizType: Int, houseId: Int, roomId: Int): MutableList<ShieldDatesResponse> {

        val map = HashMap<String, Any>()
        //单位还是间
        map["bizType"] = bizType
        // billType is always sent as 1.
        map["billType"] = 1
        //重签的情况下 还要筛掉自己之前已屏蔽的时间
        if (ContractAction.type == 1) {
            map["contractId"] = contractId
        }

        // When bizType is 2 the room id goes in the request path; for any other value the house id
        // is used.
        val restHouseId = if (bizType == 2) roomId else houseId
        return api.shieldDates(restHouseId, map).doExecute()?.data ?: mutableListOf()
    }

    //根据费用类型id从数据库查找名称
    private fun findName(id: Int?): String {

        // Runs a synchronous database query on the caller's thread; a null id becomes the text
        // "null" in the query argument.
        val data = LitePal.where("livingCostTypeId = ?", id.toString()).findFirst(LivingCostTypeData::class.java)

        // Returns an empty string when no matching row is found.
        return data?.run { name } ?: ""
    }


    /**
     * 实名认证检测
     */
    fun checkAuth(name: String, num: String) {
        api.checkAuth(name, num)
    }


    /**
     * 新签、电子合同
     */
    fun postContract(context: BaseActivity, params: ContractParam) {

        // Types 1 to 4 dereference params.contract and its id with !!, so either being null throws
        // here; any type outside 0 to 4 produces no call and nothing is sent.
        val call = when (ContractAction.type) {
            //新签电子合同
            0 -> api.newFmContract(params)
            //重签合同
            1 -> api.resetFmContract(params.contract!!.id!!, params)
            //续租合同
            2 -> api.renewFmContract(params.contract!!.id!!, params)
            //签纸质合同
            3 -> api.signContract(params.contract!!.id!!, params)
            //修改合同
            4 -> api.modifyContract(params.contract!!.id!!, params)
            else -> null
        }
        // A contractType of 1 is treated as an electronic contract; any other value follows the
        // paper-contract branch in onFinish.
        val isOnline = params.contractType == 1
        // onFinish runs only for a non-null response; nothing happens when the response is null.
        call?.enqueue(NetCallback<ContractResponse> { response ->
            if (response != null) {
                onFinish(context, isOnline, params.contract?.type ?: 0, response)
            }
        })
    }

    /**
     * 合同创建完成后获取合同编号和审核状态，根据不同的状态跳转页面
     */
    private fun onFinish(context: BaseActivity, isOnline: Boolean, modifyType: Int, response: ContractResponse) {
        // fmCheck 1 means review is required, and it selects between the two electronic branches
        // below.
        val id = response.contractResModel.contractId
        val check = response.contractResModel.fmCheck == 1
        //修改租客信息通知
        val tip = if (modifyType == 4) "请等待租客确认" else "请等待管理员审批"
        // Modifications stop here after the tip is dismissed, whatever the online or review state.
        if (ContractAction.type == 4) {
            SuccessTip(context).show("修改成功！", msg = tip) {
                context.setResult(RESULT_OK)
                context.finish()
            }
            return
        }

        //判断合约类型
        if (isOnline && !check) {//电子合同-免审核
            context.startActivity(context.intentFor<QrCodeActivity>("contractId" to id, "sendMsg" to isOnline))
            context.setResult(RESULT_OK)
            context.finish()
        } else if (isOnline && check) {//电子合同-需要审核
            SuccessTip(context).show("提交成功！", msg = "请等待管理员审批") {
                context.startActivity(context.intentFor<MainActivity>())
                context.setResult(RESULT_OK)
                context.finish()
            }
        } else {//纸质合约
            // Paper contracts also open the QR code screen, with sendMsg set to false because
            // isOnline is false here.
            context.startActivity(context.intentFor<QrCodeActivity>("contractId" to id, "sendMsg" to isOnline))
            context.setResult(RESULT_OK)
            context.finish()
        }
    }

}
