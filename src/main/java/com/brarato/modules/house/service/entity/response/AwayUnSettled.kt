package com.brarato.modules.house.service.entity.response

//已解约未结算
class AwayUnSettled(
        val contractId: Int,
        val hasAwayUnSettled: Boolean = false
)
