package com.brarato.modules.house.service.entity.response

import com.brarato.base.response.CommonResponse

//接口压缩Zip类
data class HouseItemZip(
        val houseItems: CommonResponse<HouseItemRep>,
        val groupCounts: CommonResponse<HouseGroupCountRep>
)
