/*
 * Serializable data holder for one house search result, with nullable ids and amounts and Int
 * codes that default to 0.
 */
package com.brarato.service.entity.response

import java.io.Serializable

class SearchHouseResponse() : Serializable {
    var actionStatusStr: String? = null
    var address1: String? = null
    var addressFull: String? = null
    var buildingId: Int = 0
    var cityId: Long? = null
    var companyId: Long? = null
    var contractId: Int = 0
    var districtId: Long? = null
    var fee: Float? = null
    var id: Long? = null
    var landlordId: Long? = null
    var searchType: Int = 0
    var status: Int = 0
    val firstName = ""
    var houseId: Int = 0
    var roomId: Int = 0
    var bizType: Int = 0

    /**
     * Sets only the three identity fields; every other property keeps its default, and firstName
     * stays empty because it is a val.
     */
    constructor(houseId: Int, roomId: Int, bizType: Int) : this() {
        this.houseId = houseId
        this.roomId = roomId
        this.bizType = bizType
    }

}
