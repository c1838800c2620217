package com.brarato.modules.house.service.entity.response

//已预定未起租
class ReservedInfo(
        val contractId: Int,
        val userName: String,
        val rentStart: String,
        val rentEnd: String,
        val hasReserved: Boolean = false
)
