package com.brarato.modules.house.service.entity.response

//待办起租
class MoveInInfo(
        val contractId: Int,
        val userName: String,
        val rentStart: String,
        val rentEnd: String,
        val hasMoveIn: Boolean = false
)
