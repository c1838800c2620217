/*
 * Serializable holder of a room's nullable, mutable list of Feature entries, plus an optional
 * combined name.
 */
package com.brarato.modules.house.detail.bean

import com.brarato.service.entity.litepal.Feature

import java.io.Serializable

data class Special(
    var specialList: MutableList<Feature>?,
    var totalName: String?
) : Serializable
