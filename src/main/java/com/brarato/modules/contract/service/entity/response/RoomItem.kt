/*
 * Holds one room item's count, names, status and type labels as a Parcelable.
 */
package com.brarato.modules.contract.service.entity.response

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * Only remark is nullable, and no field has a default.
 */
@Parcelize
data class RoomItem(
    val count: Int,
    val itemFullName: String,
    val itemName: String,
    val remark: String?,
    val status: String,
    val statusDec: String,
    val subTypeName: String,
    val typeName: String
) : Parcelable
