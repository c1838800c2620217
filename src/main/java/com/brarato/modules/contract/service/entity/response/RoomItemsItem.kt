package com.brarato.modules.contract.service.entity.response

/**
 * Every field has a default, so it can be built without arguments; way 0 is normal.
 */
data class RoomItemsItem(
        //id
        val itemId: Int = 0,
        //规格
        val count: Int = 0,
        //备注
        val remark: String = "",
        //所属 1公共 2 房间 3 户
        val typeId: Int = 0,
        //所属 子类型 0没有子类型,1:室内,2室外...
        val subTypeId: Int = 0,
        //0 正常 1 待修复
        val way: Int = 0)
