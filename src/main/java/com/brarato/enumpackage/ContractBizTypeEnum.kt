/*
 * Maps two contract kinds to fixed integer ids, 1 and 5, plus names.
 */
package com.brarato.enumpackage

/**
 * 合同的业务类型
 */
enum class ContractBizTypeEnum(var typeId:Int,var typeName:String) {
    RENTER(1,"租客"),//租客合同
    OWNER(5,"业主")//业主合同
}
