package com.brarato.modules.contract.new_contract.bean

import java.io.Serializable

//零散账单合同的部分
data class ScattCon(
        var price:Float?, //商品单价
        val scattMergeType:Int?,
        val scattType:Int,
        val from:String,
        val to:String,
        var amount:Float?
):Serializable
