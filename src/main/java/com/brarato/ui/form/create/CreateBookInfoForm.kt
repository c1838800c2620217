/*
 * Builds a read-only contract summary for a Form from an IntegratedContractResponse and fills the
 * caller's values map with the matching keyed data. Each section (basic info, contract period,
 * rent type and payment, 定金, times) appends disabled TextElement rows under Header entries to a
 * local list while writing raw values into values. Ids in the contract are resolved against the
 * LitePal IdCardTypeData table and the UserManager lists; when an id has no match, that row is
 * omitted or shows empty text. The finished list replaces the form's elements in one call at the
 * end.
 */
package com.brarato.ui.form.create

import com.brarato.form.helper.Form
import com.brarato.form.model.Element
import com.brarato.form.model.Header
import com.brarato.form.model.TextElement
import com.brarato.form.model.helpers.DoubleDate
import com.brarato.form.model.helpers.DoubleValue
import com.brarato.modules.contract.service.entity.response.Flatmate
import com.brarato.modules.contract.service.entity.response.IntegratedContractResponse
import com.brarato.modules.contract.ui.fragment.model.CredentialValue
import com.brarato.modules.contract.ui.fragment.model.DepositFeeConOperate
import com.brarato.service.entity.litepal.IdCardTypeData
import com.brarato.service.entity.litepal.IdentifiableModel
import com.brarato.service.manager.UserManager
import com.brarato.utils.DateConvertUtils
import com.brarato.utils.EmptyUtils

import org.litepal.LitePal

/**
 * Holds no state; all work happens in the companion's create.
 */
class CreateBookInfoForm {

    companion object {
        fun create(form: Form, r: IntegratedContractResponse, values: MutableMap<String, Any?>) {
            val contract = r.contract
            val flatmate: Flatmate = r.flatmate
            val cloneList = ArrayList<Element<*>>()
            cloneList.add(Header.common("基本信息"))
            cloneList.add(TextElement.disable("姓名", flatmate.firstName))
            cloneList.add(TextElement.disable("电话号码", flatmate.mobilePhone))
            // Loads every IdCardTypeData row and compares its string idcardTypeId with
            // idNumType.toString(). With no match the 证件类型 row is skipped and CredentialValue gets
            // a null idcardTypeData.
            val typeIdentifiableModel = LitePal
                .findAll(IdCardTypeData::class.java)
                .filter { it.idcardTypeId == flatmate.idNumType.toString() }
                .elementAtOrNull(0)
            typeIdentifiableModel?.apply {
                cloneList.add(
                    TextElement.disable(
                        "证件类型", name
                    )
                )
            }
            cloneList.add(TextElement.disable("证件号", flatmate.idNum))
            values.apply {
                put("firstName", flatmate.firstName)
                put("mobilePhone", flatmate.mobilePhone)
                // The credential entry is written only when idNum is non-empty, so values may lack
                // ELEMENT_CREDENTIALS.
                if (EmptyUtils.isNotEmpty(flatmate.idNum)) {
                    put("ELEMENT_CREDENTIALS", CredentialValue(
                        flatmate.idNum,
                        null,
                        null).apply { idcardTypeData = typeIdentifiableModel }
                    )
                }
            }

            cloneList.add(Header.common("合同周期"))
            // Only the display text swaps "-" for "/"; the parsing below uses the raw strings with
            // "yyyy-MM-dd".
            cloneList.add(
                TextElement.disable(
                    "合同周期",
                    contract.rentStart.replace("-", "/") + "—" + contract.rentEnd.replace("-", "/")
                )
            )
            val startDate =
                DateConvertUtils.stringToDate(contract.rentStart, "yyyy-MM-dd")
            val endDate = DateConvertUtils.stringToDate(
                contract.rentEnd,
                "yyyy-MM-dd"
            )
            // The end date is left null whenever isOpenContractFixed(false) is true, even though
            // endDate was parsed.
            values["RENT"] = DoubleDate(
                startDate,
                if (UserManager.getInstance().isOpenContractFixed(false)) null else endDate
            )
            // A rentType other than 1 or 2 adds no type row and writes no rentType value.
            when (contract.rentType) {
                1 -> {
                    cloneList.add(TextElement.disable("类型", "月租"))
                    values["rentType"] = 1
                    val cycleModel = UserManager.cycleList(false)
                        .filter { it.id == contract.paymentCycle }
                        .elementAtOrNull(0)
                    // For example, depositType 0 gives "无押金", 99 gives "押自定义", and 2 gives "押2".
                    val depositPlan = when (contract.depositType) {
                        0 -> "无押金"
                        99 -> "押自定义"
                        else -> {
                            "押${contract.depositType}"
                        }
                    }
                    // With a matching cycle, the row shows "description/depositPlan" and
                    // paymentCycle stores the pair (cycle model, depositType). Without a match,
                    // only depositPlan is shown and paymentCycle is not written.
                    cycleModel?.run {
                        cloneList.add(
                            TextElement.disable(
                                "付款方式",
                                "${description}/${depositPlan}"
                            )
                        )
                        values["paymentCycle"] =
                            DoubleValue.fromLR(this, contract.depositType)
                    } ?: run {
                        cloneList.add(TextElement.disable("付款方式", depositPlan))
                    }
                    cloneList.add(TextElement.disable("月租金", "${contract.price} 元"))
                }
                2 -> {
                    cloneList.add(TextElement.disable("类型", "日租"))
                    cloneList.add(TextElement.disable("总租金（元）", "${contract.price} 元"))
                    values["price"] = contract.price
                    values["rentType"] = 2
                }
            }

            val depositPlanList = contract.depositCon
            // An empty value or the literal "[]" is skipped before parsing. A null parse result
            // also adds no row and no DEPOSIT_NORMAL.
            if (EmptyUtils.isNotEmpty(depositPlanList) && depositPlanList != "[]") {
                DepositFeeConOperate.getDepositsFromCon(depositPlanList, false)?.let {
                    cloneList.add(TextElement.disable("常规押金", "${it.price} 元"))
                    values["DEPOSIT_NORMAL"] = it.price
                }
            }
            // This overwrites any earlier price for every rent type, so the stored price is always
            // contract.price.
            values["price"] = contract.price
            val advanceDouble = DoubleValue.fromLR(
                UserManager.advanceList(false)
                    .filter { it.id == contract.advanceType }
                    .elementAtOrNull(0),
                contract.advance
            )
            // Text is built only when both sides are non-null. For example, r = 5 with a model
            // whose id is 1 gives description + "5天收租", and any other id gives the "号收租" suffix.
            // Otherwise the row is empty.
            cloneList.add(
                TextElement.disable(
                    "支付时间",
                    (if (advanceDouble?.l != null && advanceDouble.r != null)
                        run {
                            val advanceListType =
                                if ((advanceDouble.l as IdentifiableModel).id == 1) "天收租" else "号收租"
                            "${(advanceDouble.l as IdentifiableModel).description}${advanceDouble.r}$advanceListType"
                        }
                    else ""
                            )
                )
            )
            // advanceType is stored whenever the pair exists, even if the row text above came out
            // empty.
            advanceDouble?.run { values["advanceType"] = this }


            //定金
            cloneList.add(Header.common("定金"))
            val paidType = contract.paidType
            // Labels exist only for 1 and 2; any other type shows an empty label, but the raw
            // paidType is still stored.
            val paidTypeString = when (paidType) {
                1 -> "已收款金额"
                2 -> "定金"
                else -> ""
            }
            cloneList.add(TextElement.disable("定金类型", paidTypeString))
            // A null paid is shown as "0元", but the paid value is then left unwritten.
            cloneList.add(TextElement.disable("定金", "${contract.paid ?: 0}元"))
            values["paidType"] = paidType
            val receTypeModel = UserManager.receTypeList(false)
                .filter { it.id == contract.receType }
                .elementAtOrNull(0)
            // The row text is null when no receType entry matches.
            cloneList.add(
                TextElement.disable(
                    "付款方式",
                    receTypeModel?.description
                )
            )
            contract.paid?.run {
                values["paid"] = this.toFloat()
            }
            values["receType"] = contract.receType
            values["proofImages"] = contract.proofImages

            cloneList.add(Header.blank())
            cloneList.add(TextElement.disable("预定时间", contract.reserveTime))
            cloneList.add(TextElement.disable("签约时间", contract.sginTime))
            // The sign time row is always added, but sginTime is parsed and stored only when
            // non-empty.
            if (EmptyUtils.isNotEmpty(contract.sginTime)) {
                val sginTime =
                    DateConvertUtils.stringToDate(contract.sginTime, "yyyy-MM-dd")
                values["sginTime"] = sginTime
            }
            cloneList.add(Header.blank())

            // Runs last, so the form only ever receives the fully built list.
            form.replaceElements(cloneList)
        }
    }
}
