package com.brarato.service.entity.bean

import java.io.Serializable

/**
 * 仪表类型: the meter type id and its name, one tab of the meter reading screen. Equal type id and
 * name compare equal, so repeated types can be dropped. Serializable because the list is handed to
 * the meter reading screen.
 */
data class MeterTypeBean(val typeId: Int, val name: String) : Serializable
