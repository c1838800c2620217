package com.brarato.modules.house.detail.bean

import java.io.Serializable

/**
 * Description:起租日设置
 * @param enable 是否启用
 * @param endCount    起租日设置设定最短租期以日为单位
 */
data class RentStartSetup(val enable: Boolean, val endCount: Int) : Serializable
