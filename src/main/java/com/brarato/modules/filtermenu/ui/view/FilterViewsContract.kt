/*
 * Builds the list-style filters for contract lists: sign type, contract status and checkout
 * status. Each builder takes its Context from LifeCycle.stackTop(), sets a fixed option list,
 * labels options by typeName and shows the filter title on the button for an option whose typeId
 * is 99. The server value is a one-entry map from the given key to the chosen typeId.
 */
package com.brarato.modules.filtermenu.ui.view

import android.content.Context
import com.brarato.base.context.LifeCycle
import com.brarato.filter.elements.FilterView
import com.brarato.filter.elements.ListFilterView
import com.brarato.modules.filtermenu.data.ContractRentEnum
import com.brarato.modules.filtermenu.data.ContractSignTypeEnum
import com.brarato.modules.filtermenu.data.ContractTypeEnum

/**
 * Holds no state, so each call returns a new, independent filter view.
 */
object FilterViewsContract {

     /**
      * Always offers the same three options, in order ALL, ELECTRONIC, PAPER.
      */
     fun createFilterContractSignType(
        titleName: String = "签约类型",
        key: String = "contractType",): FilterView<ContractSignTypeEnum> {
        // The cast throws ClassCastException if the stack top is not a Context, so this must run
        // while a Context is on top.
        return ListFilterView.createInstance<ContractSignTypeEnum>(LifeCycle.stackTop() as Context, 0)
            .setOptions(mutableListOf(ContractSignTypeEnum.ALL, ContractSignTypeEnum.ELECTRONIC, ContractSignTypeEnum.PAPER))
            .setOptionToString { it.typeName }
            .setDisplayValue {
                // typeId 99 shows the filter title instead of the option name
                when (it?.typeId) {
                    99 -> titleName
                    else -> it.typeName
                }
            }
            .setValueToServer { hashMapOf(key to it?.typeId) }
            .setTitle(titleName)
            .build()
    }

     /**
      * Owners get four options; non-owners also get WAITING_FOR_CONFIRM_BY_RENTER as a fifth, last
      * option.
      */
     fun createFilterViewContractType(
        isOwner: Boolean,
        titleName: String = "合同状态",
        key: String = "status"): FilterView<ContractTypeEnum> {
        // With the default key, choosing an option sends a map of "status" to that option's
        // typeId; a null selection sends "status" to null.
        return ListFilterView.createInstance<ContractTypeEnum>(LifeCycle.stackTop() as Context, 0)
            .setOptions(
                when {
                    isOwner -> mutableListOf(
                        ContractTypeEnum.ALL,
                        ContractTypeEnum.IS_RENT,
                        ContractTypeEnum.MOVE_IN_SOON,
                        ContractTypeEnum.RETIRING
                    )
                    else -> mutableListOf(
                        ContractTypeEnum.ALL,
                        ContractTypeEnum.IS_RENT,
                        ContractTypeEnum.MOVE_IN_SOON,
                        ContractTypeEnum.RETIRING,
                        ContractTypeEnum.WAITING_FOR_CONFIRM_BY_RENTER
                    )
                }
            )
            .setOptionToString { it.typeName }
            .setDisplayValue {
                // typeId 99 shows the filter title instead of the option name
                when (it?.typeId) {
                    99 -> titleName
                    else -> it.typeName
                }
            }
            .setValueToServer { hashMapOf(key to it?.typeId) }
            .setTitle(titleName)
            .build()
    }

     /**
      * Only this builder calls setValue, so its filter starts on UNPAY rather than having no
      * value.
      */
     fun createFilterViewContractRentType(titleName: String = "结账状态",
                                                  key: String = "awayStatus"
    ): FilterView<ContractRentEnum> {
        // With the default key, the server receives "awayStatus" mapped to the chosen option's
        // typeId.
        return ListFilterView.createInstance<ContractRentEnum>(LifeCycle.stackTop() as Context, 0)
            .setOptions(
                mutableListOf(
                    ContractRentEnum.ALL,
                    ContractRentEnum.UNPAY,
                    ContractRentEnum.PAY
                )
            )
            .setOptionToString { it.typeName }
            .setDisplayValue {
                // typeId 99 shows the filter title instead of the option name
                when (it?.typeId) {
                    99 -> titleName
                    else -> it.typeName
                }
            }
            .setValueToServer { hashMapOf(key to it?.typeId) }
            .setTitle(titleName)

            .setValue(ContractRentEnum.UNPAY)
            .build()
    }


}
