/*
 * Builds the fee and deposit rows of a contract edit form from the user's saved preferences and
 * from JSON stored on a contract. The two createDefault methods stream the owner or non-owner
 * preference list, chosen by isOwner, and insert one editable row per entry at the current index
 * of the "depositCon" or "feeCon" anchor element. The other public methods parse a JSON array of
 * server entries with Gson and match each entry's type id against UserManager's deposit or
 * additional-fee catalogue. They then append read-only rows to a list the caller supplies.
 * Throughout, the deposit whose description is "常规押金" is handled apart from the others.
 */
package com.brarato.modules.contract.ui.fragment.model

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.brarato.form.helper.Form
import com.brarato.form.model.Element
import com.brarato.form.model.Header
import com.brarato.form.model.TextElement
import com.brarato.service.entity.litepal.IdentifiableModel
import com.brarato.service.manager.UserManager
import com.brarato.ui.form.FeeItemElement
import com.brarato.ui.form.FeeOnElement
import com.brarato.ui.form.model.FeeCon
import com.brarato.ui.form.model.FeeItem
import com.brarato.ui.form.rule.FeeConRule

import io.reactivex.Flowable

/**
 * 合同编辑--生成加收费用与押金默认值
 */

class DepositFeeConOperate {

    companion object {

        /**
         * Adds one deletable deposit row for each preferred deposit that is not the regular one.
         * No Scheduler is given, so the Flowable runs on the calling thread and the rows are in
         * the form when the method returns. The empty error handler drops any error.
         */
        fun createDefaultDeposit(isOwner: Boolean, form: Form) {
            val flowable =
                if (isOwner) {
                    Flowable.fromIterable(
                        UserManager.getInstance().preference?.flContract?.hobbyDepositList
                    )
                } else {
                    Flowable.fromIterable(
                        UserManager.getInstance().preference?.fmContract?.hobbyDepositList
                    )
                }

            val depositList = UserManager.depositList(isOwner)
            val showDepositList = depositList.asSequence().filter { it.description != "常规押金" }.toList()
            // When the catalogue holds only the regular deposit, a row would have no options, so
            // nothing is inserted.
            if (showDepositList.isEmpty()) {
                return
            }

            flowable.filter { it.description != "常规押金" }.doOnNext {
                // The index is read for each item, so each insert uses the anchor's index at that
                // moment. The index also becomes the id suffix: index 5 gives "deposit_d5".
                val position = form.elementPosition("depositCon")
                val element = FeeItemElement.createElement("deposit_d$position").setOptions(showDepositList)
                    .setHint("必填").setCanDelete(true).addRule(ConventDepositRule())
                form.insertElement(position, element.setValue(it.deposit))
            }.subscribe({}, {})
        }

        /**
         * Uses the same pattern as createDefaultDeposit for additional fees, but with no regular
         * filter and no empty check. Each row's left options come from the additional-fee
         * catalogue, and its value copies the preference's cycle and amount.
         */
        fun createDefaultFeeCon(isOwner: Boolean, form: Form) {
            val flowable =
                if (isOwner) {
                    Flowable.fromIterable(
                        UserManager.getInstance().preference?.flContract?.hobbyFeeList
                    )
                } else {
                    Flowable.fromIterable(
                        UserManager.getInstance().preference?.fmContract?.hobbyFeeList
                    )
                }
            val addList = UserManager.addFeeList(isOwner)
            flowable.doOnNext {
                val position = form.elementPosition("feeCon")
                val element =
                    FeeOnElement.createElement("feeCon_d$position", isOwner).setLeftOption(addList)
                        .setHint("必填")
                val value = FeeCon(it, it.feeCycle, it.fee, isOwner)
                form.insertElement(position, element.setValue(value).addRule(FeeConRule()))
            }.subscribe({}, {})
        }


        /**
         * Returns the regular deposit stored in the JSON, built from the catalogue model and the
         * stored price. It returns null when parsing fails or no entry has the regular id. The
         * catalogue must hold a regular deposit, because elementAt(0) throws otherwise.
         */
        fun getDepositsFromCon(depositCon: String, isOwner: Boolean): FeeItem? {
            val gson = Gson()
            var servers: List<FeeItem.Server>? = null
            try {
                servers =
                    gson.fromJson<List<FeeItem.Server>>(depositCon, object : TypeToken<List<FeeItem.Server>>() {}.type)
            } catch (_: Exception) {
            }

            if (servers != null) {
                val depositList = UserManager.depositList(isOwner)
                val normalDeposit = depositList.asSequence().filter {
                    it.description == "常规押金"
                }.elementAt(0)

                val normalServerDeposit = servers.asSequence().filter {
                    it.type == normalDeposit.id
                }.elementAtOrNull(0)
                return normalServerDeposit?.let { FeeItem(0, normalDeposit, it.price) }

            }
            return null
        }

        fun createDepositElement(
            depositCon: String,
            elements: MutableList<Element<*>>,
            isOwner: Boolean,
            isIncludeNormal: Boolean
        ) {

            val gson = Gson()
            var servers: List<FeeItem.Server>? = null
            try {
                // When this is false, entries whose type is the regular deposit id are dropped and
                // entries with a null type are kept. An exception from parsing or from
                // getNormalDepositId is caught, which leaves servers null and adds no elements.
                if (isIncludeNormal) {
                    servers =
                        gson.fromJson<List<FeeItem.Server>>(
                            depositCon, object : TypeToken<List<FeeItem.Server>>() {}.type
                        )
                } else {
                    val allDepositList =
                        gson.fromJson<List<FeeItem.Server>>(
                            depositCon, object : TypeToken<List<FeeItem.Server>>() {}.type
                        )
                    servers = allDepositList.asSequence().filter {
                        val type = it.type
                        type == null || type != getNormalDepositId(isOwner)
                    }.toList()
                }
            } catch (_: Exception) {
            }

            if (servers != null) {
                val depositList = UserManager.depositList(isOwner)

                // The header depends only on the list being non-empty, not on how many entries
                // match the catalogue.
                if (servers.isNotEmpty()) {
                    elements += Header.common("押金")
                }

                servers.forEach {
                    // An entry with a null type, or with an id absent from the catalogue, produces
                    // no row. A match with price 500 is shown as "500 元".
                    val origin = it.type?.let { type -> getDepositTypeModel(depositList, type) }
                    origin?.let { model ->
                        elements += TextElement.createInstance(null).disable(true)
                            .setTitle(model.description).setValue("${it.price} 元")
                    }
                }
            }

        }

        /**
         * Appends a disabled, non-deletable fee row for each parsed entry whose feeType is in the
         * additional-fee catalogue. A parse failure adds nothing.
         */
        fun createFeeConElement(feeCon: String, elements: MutableList<Element<*>>, isOwner: Boolean) {
            val gson = Gson()
            var servers: List<FeeCon.Server>? = null
            try {
                servers = gson.fromJson(feeCon, object : TypeToken<List<FeeCon.Server>>() {}.type)
            } catch (_: Exception) {
            }
            if (servers != null) {
                if (servers.isNotEmpty()) {
                    elements += Header.common("加收费用")
                }
                servers.forEach {
                    // feeType must be non-null here. The !! sits outside the try, so a null throws
                    // to the caller.
                    getFeeConTypeModel(it.feeType!!, isOwner)?.let { origin ->
                        elements += FeeOnElement.createElement(null, isOwner).setCanDelete(false)
                            .disable(true).setValue(FeeCon(origin, it.feeCycle, it.fee, isOwner))
                    }
                }
            }
        }

        /**
         * Gives the first catalogue model whose id equals type, or null when none matches.
         */
        private fun getDepositTypeModel(depositList: List<IdentifiableModel>, type: Int): IdentifiableModel? {
            return depositList.asSequence().filter {
                it.id == type
            }.elementAtOrNull(0)

        }

        /**
         * Reloads the catalogue from UserManager on every call, which means once per fee entry.
         */
        private fun getFeeConTypeModel(type: Int, isOwner: Boolean): IdentifiableModel? {
            val addFeeList = UserManager.addFeeList(isOwner)
            return addFeeList.asSequence().filter { it.id == type }.elementAtOrNull(0)
        }

        fun getNormalDepositId(isOwner: Boolean): Int {
            val list = UserManager.depositList(isOwner)
            // Indexing with [0] throws when no catalogue entry has the regular description, so
            // callers need a regular deposit to exist.
            val deposit = list.filter { it.description == "常规押金" }[0]
            return deposit.id
        }
    }
}
