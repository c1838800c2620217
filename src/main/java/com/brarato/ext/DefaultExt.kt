/*
 * Looks up stored reference rows in the LitePal database by id or key, each returning the first
 * matching row or null when none matches. Int ids are turned into strings because where() takes
 * its arguments as strings.
 */
package com.brarato.ext

import com.brarato.service.entity.litepal.CityData
import com.brarato.service.entity.litepal.ConfigData
import com.brarato.service.entity.litepal.CountryData
import com.brarato.service.entity.litepal.IdCardTypeData
import org.litepal.LitePal

/**
 * 根据id在litepal中取出对应国家信息
 */
fun Int.getDefaultCountry(): CountryData? {
    return LitePal.where("countryId = ?", this.toString()).findFirst(CountryData::class.java)
}


/**
 * 根据id在litepal中取出对应城市信息
 */
fun Int.getDefaultCity(): CityData? {
    return LitePal.where("cityId = ?", this.toString()).findFirst(CityData::class.java)
}


/**
 * 根据id在litepal中取出对应证件类型
 */
fun String.getDefaultIdCardType(): IdCardTypeData? {
    return LitePal.where("idcardTypeId = ?", this).findFirst(IdCardTypeData::class.java)
}

/**
 * 根据key在litepal中取出对应地址
 */
fun String.getDownloadUrl(): String? {
    // Returns the matching ConfigData row's name, or null when no row has this key.
    return LitePal.where("key = ?", this).findFirst(ConfigData::class.java)?.name
}
