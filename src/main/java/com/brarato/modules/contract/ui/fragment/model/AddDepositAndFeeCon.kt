/*
 * Turns saved deposit and extra-fee data, each held as a JSON array string, into editable rows of
 * a Form. Each string is parsed with Gson into server entries, and each entry's numeric type is
 * matched by id against an option list from UserManager chosen by isOwner. Every matched entry
 * becomes one element, inserted at the current position of the anchor element keyed depositCon or
 * feeCon; entries that fail to parse or match produce no rows.
 */
package com.brarato.modules.contract.ui.fragment.model

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.brarato.form.helper.Form
import com.brarato.service.entity.litepal.IdentifiableModel
import com.brarato.service.manager.UserManager
import com.brarato.ui.form.FeeItemElement
import com.brarato.ui.form.FeeOnElement
import com.brarato.ui.form.model.FeeCon
import com.brarato.ui.form.model.FeeItem
import com.brarato.ui.form.rule.FeeConRule
import com.brarato.utils.EmptyUtils
import io.reactivex.Flowable

class AddDepositAndFeeCon {

    companion object {

        /**
         * Adds one deposit row per saved entry in depositCon, each offering the filtered deposit
         * types as options and checked by ConventDepositRule.
         */
        fun addDeposit(depositCon: String, isOwner: Boolean, form: Form) {
            // Deposit types described as 常规押金 are left out, and since this list also resolves
            // entry types, entries of that type never match.
            val list = UserManager.depositList(isOwner)
                .asSequence()
                .filter { it.description != "常规押金" }
                .toList()
            // With no selectable types, nothing is parsed or inserted.
            if (list.isEmpty()) {
                return
            }
            if (EmptyUtils.isNotEmpty(depositCon)) {
                val deposits = getDeposits(depositCon, list)
                if (deposits.isNotEmpty()) {
                    // Emission runs synchronously during subscribe; an exception while inserting
                    // reaches the empty error handler and the remaining entries are skipped.
                    Flowable.fromIterable(deposits)
                        .filter {
                            it.type.description != "常规押金"
                        }
                        .doOnNext {
                            // The anchor position is read again for each entry and also names the
                            // element, so an anchor at position 4 gives the key deposit_v4.
                            val index = form.elementPosition("depositCon")
                            form.insertElement(
                                index,
                                FeeItemElement.createElement("deposit_v$index")
                                    .setOptions(list)
                                    .setHint("必填")
                                    .setCanDelete(true)
                                    .addRule(ConventDepositRule())
                                    .setValue(it)
                            )
                        }
                        .subscribe({}, {})

                }
            }
        }

        /**
         * Unlike deposits, the full fee type list is used with no early return; an empty list
         * yields no rows because no id can match.
         */
        fun addFeeCon(feeCon: String, isOwner: Boolean, form: Form) {
            if (EmptyUtils.isNotEmpty(feeCon)) {
                val list = UserManager.addFeeList(isOwner)
                val feeCons = getFeeCons(feeCon, list, isOwner)
                if (feeCons.isNotEmpty()) {
                    Flowable.fromIterable(feeCons)
                        .doOnNext {
                            val index = form.elementPosition("feeCon")
                            form.insertElement(
                                index,
                                FeeOnElement.createElement("feeCon_v$index", true)
                                    .setLeftOption(list)
                                    .setHint("必填")
                                    .setValue(it)
                                    .addRule(FeeConRule())
                            )
                        }
                        .subscribe({}, {})
                }

            }
        }

        private fun getDeposits(
            depositCon: String,
            list: List<IdentifiableModel>
        ): MutableList<FeeItem> {
            val list1 = mutableListOf<FeeItem>()
            val gson = Gson()
            var deposits: List<FeeItem.Server>? = null
            try {
                // Malformed JSON or any parse failure is swallowed, leaving deposits null so an
                // empty list is returned.
                deposits = gson.fromJson<List<FeeItem.Server>>(
                    depositCon,
                    object : TypeToken<List<FeeItem.Server>>() {}.type
                )
            } catch (e: Exception) {
            }
            // Entries keep their JSON order; those whose type id is not in list are dropped.
            deposits?.forEach { server ->
                val type = getTypeModel(server.type!!, list)
                if (type != null) {
                    list1.add(FeeItem(server.index, type, server.price))
                }
            }
            return list1
        }


        private fun getFeeCons(
            feeCon: String,
            list: List<IdentifiableModel>,
            isOwner: Boolean
        ): MutableList<FeeCon> {
            val list1 = mutableListOf<FeeCon>()
            val gson = Gson()
            var feeCons: List<FeeCon.Server>? = null
            try {
                feeCons = gson.fromJson<List<FeeCon.Server>>(
                    feeCon,
                    object : TypeToken<List<FeeCon.Server>>() {}.type
                )
            } catch (e: Exception) {
            }
            feeCons?.forEach { server ->
                val type = getTypeModel(server.feeType!!, list)
                if (type != null) {
                    list1.add(FeeCon(type, server.feeCycle, server.fee, isOwner))
                }
            }
            return list1
        }

        private fun getTypeModel(
            type: Int,
            models: List<IdentifiableModel>
        ): IdentifiableModel? {
            // Returns the first model whose id equals type, or null; with ids 3, 7, 7 and type 7,
            // the first id-7 model wins.
            return models.asSequence()
                .filter {
                    it.id == type
                }
                .elementAtOrNull(0)
        }

    }
}
