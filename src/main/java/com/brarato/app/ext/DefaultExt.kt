/*
 * Reads locally stored LitePal rows by id or key and returns the first match, or null when there
 * is none. The Int receivers become strings for the query argument, and getDownloadUrl returns the
 * matching ConfigData row's name.
 */
package com.brarato.app.ext

import com.brarato.service.entity.litepal.CityData
import com.brarato.service.entity.litepal.ConfigData
import com.brarato.service.entity.litepal.CountryData
import com.brarato.service.entity.litepal.IdCardTypeData
import org.litepal.LitePal

fun Int.getDefaultCountry(): CountryData? = LitePal.where("countryId = ?", toString()).findFirst(CountryData::class.java)


fun Int.getDefaultCity(): CityData? = LitePal.where("cityId = ?", toString()).findFirst(CityData::class.java)


fun String.getDefaultIdCardType(): IdCardTypeData? = LitePal.where("idcardTypeId = ?", this).findFirst(IdCardTypeData::class.java)


fun String.getDownloadUrl(): String? = LitePal.where("key = ?", this).findFirst(ConfigData::class.java)?.run {
    name
}
