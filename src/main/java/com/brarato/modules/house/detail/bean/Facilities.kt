package com.brarato.modules.house.detail.bean

import com.brarato.service.entity.litepal.Feature
import java.io.Serializable

/**
 * Description: 发房提交数据
 */
data class Facilities(var amenityList: MutableList<Feature>?, var totalName: String?) : Serializable
