/*
 * Fetches default room items or living costs from the goods-delivery service and writes them into
 * a Form, or turns JSON array strings into PushElement entries appended to an element list.
 * getDefaultItems sends the request and routes a successful response by type to one of two private
 * setters. Each setter wraps converted records in a RoomItems or LivingCosts holder and sets it on
 * the form under the same key the matching create method uses. The parse helpers getRoomItems and
 * getLivingCosts feed createRoomItemsElement and createLivingCostElement, which add nothing when
 * parsing yields an empty list.
 */
package com.brarato.modules.contract.ui.fragment.model

import com.google.gson.Gson
import com.trello.rxlifecycle2.LifecycleProvider
import com.brarato.app.ext.excute
import com.brarato.base.response.CommonResponse
import com.brarato.base.service.callback.CommonSubscribe
import com.brarato.form.helper.Form
import com.brarato.form.model.Element
import com.brarato.form.model.PushElement
import com.brarato.service.api.GoodsDeliveryService
import com.brarato.service.entity.response.ContractResource
import com.brarato.service.model.BaseHttpMethod
import com.brarato.utils.LogUtil
import io.reactivex.Observable
import io.reactivex.functions.Consumer
import org.json.JSONArray

class GoodDeliveryOperate {
    companion object {
        /**
         * Puts all four arguments into one request map for getRoomItems and passes a
         * CommonSubscribe built with the form's context, together with lifecycleProvider, to
         * excute. For example, type 1 ends in setRoomItemsValue writing roomItems, and type 2 ends
         * in setLivingCostValue writing preLivingCost.
         */
        fun getDefaultItems(
            form: Form,
            type: Int,
            bizType: Int,
            houseId: Int,
            roomId: Int,
            lifecycleProvider: LifecycleProvider<*>
        ) {
            val map = hashMapOf<String, Any>()
            map["bizType"] = bizType
            map["houseId"] = houseId
            map["roomId"] = roomId
            map["type"] = type
            val roomItemsDefault = BaseHttpMethod.getInstance()
                .create(GoodsDeliveryService::class.java)
                .getRoomItems(map)
            // type 1 fills the room items, anything else the living costs
            val subscribe = CommonSubscribe.newInstanceWithToast<CommonResponse<ContractResource>>(form.context) { t ->
                if (type == 1) {
                    setRoomItemsValue(t.data, form)
                } else {
                    setLivingCostValue(t.data, form)
                }
            }
            roomItemsDefault.excute(lifecycleProvider, subscribe)
        }

        /**
         * An empty response leaves the form untouched. Otherwise each resource's six fields build
         * a RoomItem.Server, which is converted with serverToRoomItem in response order. The list
         * is set under roomItems, the key createRoomItemsElement also uses.
         */
        private fun setRoomItemsValue(resources: List<ContractResource>, form: Form) {
            if (resources.isEmpty()) {
                return
            }
            val roomItems = RoomItems()
            val items = mutableListOf<RoomItem>()
            resources.forEach {
                items.add(
                    RoomItem.Server(
                        it.typeId,
                        it.subTypeId,
                        it.itemId,
                        it.way,
                        it.count,
                        it.remark
                    ).serverToRoomItem()
                )
            }
            roomItems.roomItems = items
            val value = hashMapOf<String, Any>()
            value["roomItems"] = roomItems
            form.setValue(value)
        }


        /**
         * Follows the same pattern as setRoomItemsValue, but carries only typeId, paymentMode and
         * remark, and sets the key preLivingCost to match createLivingCostElement and
         * LivingCosts.toServer.
         */
        private fun setLivingCostValue(resources: List<ContractResource>, form: Form) {
            if (resources.isEmpty()) {
                return
            }
            val livingCosts = LivingCosts()
            val costs = mutableListOf<LivingCost>()
            resources.forEach {
                costs.add(LivingCost.Server(it.typeId, it.paymentMode, it.remark).serverToLivingCost())
            }
            livingCosts.livingCosts = costs
            val map = hashMapOf<String, Any>()
            map["preLivingCost"] = livingCosts
            form.setValue(map)
        }

        /**
         * Each array entry is turned back into text with toString and decoded by Gson into
         * RoomItem.Server. Any failure is logged, and the items decoded before it are still
         * returned, so input that is not a JSON array gives an empty list instead of an exception.
         */
        fun getRoomItems(roomItemsStr: String): ArrayList<RoomItem> {
            val gson = Gson()
            val roomItems = arrayListOf<RoomItem>()
            try {
                val jsonArray = JSONArray(roomItemsStr)
                (0 until jsonArray.length()).forEach {
                    roomItems.add(
                        gson.fromJson(
                            jsonArray[it].toString(),
                            RoomItem.Server::class.java
                        ).serverToRoomItem()
                    )
                }
            } catch (e: Exception) {
                LogUtil.w(e.toString())
            }
            return roomItems
        }

        /**
         * Mirrors getRoomItems for LivingCost.Server entries and returns the same partial result
         * on failure.
         */
        fun getLivingCosts(livingCostStr: String): ArrayList<LivingCost> {
            val gson = Gson()
            val livingCosts = arrayListOf<LivingCost>()
            try {
                val jsonArray = JSONArray(livingCostStr)
                (0 until jsonArray.length()).forEach {
                    livingCosts.add(
                        gson.fromJson(
                            jsonArray[it].toString(),
                            LivingCost.Server::class.java
                        ).serverToLivingCost()
                    )
                }
            } catch (e: Exception) {
                LogUtil.w(e.toString())
            }
            return livingCosts
        }

        /**
         * Clicking the added element passes the value the click callback receives to consumer
         * once, through Observable.just, so the caller decides what happens next.
         */
        fun createRoomItemsElement(
            roomItemsStr: String,
            elements: MutableList<Element<*>>,
            consumer: Consumer<Element<RoomItems>>
        ) {
            val roomItems = RoomItems()
            val items = getRoomItems(roomItemsStr)
            // Empty or unparseable input leaves elements unchanged.
            if (items.isEmpty()) return
            roomItems.roomItems = items
            elements.add(
                PushElement.createElement<RoomItems>("roomItems")
                    .onClick { (Observable.just(it).subscribe(consumer)) }
                    .setValue(roomItems)
                    .setTitle("房间物品")
                    .setDisplayValue { "查看" }
            )
        }

        /**
         * Same as createRoomItemsElement, for living costs under the key preLivingCost.
         */
        fun createLivingCostElement(
            livingCostStr: String,
            elements: MutableList<Element<*>>,
            consumer: Consumer<Element<LivingCosts>>
        ) {
            val livingCosts = LivingCosts()
            val costs = getLivingCosts(livingCostStr)
            if (costs.isEmpty()) return
            livingCosts.livingCosts = costs
            elements.add(
                PushElement.createElement<LivingCosts>("preLivingCost")
                    .onClick { (Observable.just(it).subscribe(consumer)) }
                    .setValue(livingCosts)
                    .setDisplayValue { "查看" }
                    .setTitle("生活费用")
            )
        }

    }
}
