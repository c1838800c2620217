package com.brarato.modules.house.service.entity.response

//维修中
class RepairingHouse(
        val repairReason: String,
        val repairStartTime: Long,
        val repairEndTime: Long,
        val repairing: Boolean = false
)
