/*
 * Plain response holder for a node record with its own id, parent id, leaf flag, name, origin id
 * and two reserve fields.
 */
package com.brarato.modules.billcenter.service.entity.response

class HouseOwnerResponse(
        val id:String,
        val leafFlag:Int,
        val name:String,
        val originId:String,
        val parentId:String,
        val reserve1:String,
        val reserve2:String
)
