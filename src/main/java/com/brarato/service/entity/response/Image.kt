/*
 * Immutable record of one image entry, with value equality and copy from the data class.
 */
package com.brarato.service.entity.response

import java.io.Serializable

/**
 * Implements java.io.Serializable so instances can be written by Java object serialization;
 * extName is the only nullable property.
 */
data class Image(
        val id : Int,
        val name : String,
        val serialNum : Int,
        val bizStatus : Int,
        val extName : String?,
        val fileName : String,
        val bizId : Int,
        val flatmateId : Int,
        val flId : Int,
        val bizType : Int,
        val description :Any ,
        val status : Int,
        val createUserId : Int,
        val companyId : Int,
        val photoUrlFull : String
):Serializable
