/*
 * Holds a person's identity document details (type, number, birthday and photos) as a form value
 * and converts them to and from server data. It can be built from a raw map, a
 * ContractPersonResponse or an EditFlatmate; the last two look up the document type in the local
 * LitePal table by idcardTypeId and parse the birthday as yyyy-MM-dd. toServer writes only the
 * fields that are set, and isNull reports whether none are.
 */
package com.brarato.modules.contract.ui.fragment.model

import com.brarato.form.helper.FormValue
import com.brarato.modules.contract.service.entity.response.ContractPersonResponse
import com.brarato.modules.contract.service.entity.response.EditFlatmate
import com.brarato.service.entity.litepal.IdCardTypeData
import com.brarato.utils.DateConvertUtils
import com.brarato.utils.EmptyUtils
import com.brarato.utils.image.Image
import com.brarato.utils.image.URLImage
import org.litepal.LitePal
import java.io.Serializable
import java.util.Date

/**
 * 证件信息
 */
class CredentialValue : FormValue, Serializable {

    /**
     * 证件类型
     */
    var idcardTypeData: IdCardTypeData? = null

    /**
     * 证件号码
     */
    var idNum: String? = null

    /**
     * 出生日期
     */
    var birthday: Date? = null

    /**
     * 证件照片
     */
    var certifsImages: List<Image>? = null

    constructor()

    constructor(idNum: String?, birthday: Date?, certifsImages: List<Image>?) {
        this.idNum = idNum
        this.birthday = birthday
        this.certifsImages = certifsImages
    }

    /**
     * Each key must already hold the typed value, so idNumType must be an IdCardTypeData and
     * birthday a yyyy-MM-dd string; any other type throws ClassCastException, and a null map or
     * missing key leaves that field null.
     */
    constructor(serverValue: Map<String, Any>?) {
        serverValue?.apply {
            this["idNumType"]?.let {
                idcardTypeData = it as IdCardTypeData
            }
            this["idNum"]?.let {
                idNum = it as String
            }
            this["birthday"]?.let {
                birthday = DateConvertUtils.stringToDate(it as String, "yyyy-MM-dd")
            }
            this["certifsImages"]?.let {
                certifsImages = it as List<Image>
            }
        }
    }

    /**
     * The birthday is passed as null here and set afterwards only when the response has a
     * non-empty birthday string.
     */
    constructor(p: ContractPersonResponse) : this(
        p.idNum,
        null,
        p.getServerImage()
    ) {
        "${p.idNumType}".let {
            if (EmptyUtils.isNotEmpty(it)) {
                val list = LitePal.where("idcardTypeId = ?", it)
                    .find(IdCardTypeData::class.java)
                // If several rows share the id, the first is used; if none match, the type stays
                // null.
                if (list != null && list.isNotEmpty()) {
                    idcardTypeData = list[0]
                }
            }
        }
        if (EmptyUtils.isNotEmpty(p.birthday)) {
            birthday = DateConvertUtils.stringToDate(p.birthday, "yyyy-MM-dd")
        }
    }

    /**
     * Same as the ContractPersonResponse constructor, for the flatmate of a contract being edited.
     */
    constructor(p: EditFlatmate) : this(
        p.idNum,
        null,
        p.certifsImages?.map { URLImage.image(it.url, "", "") }
    ) {
        "${p.idNumType}".let {
            if (EmptyUtils.isNotEmpty(it)) {
                val list = LitePal.where("idcardTypeId = ?", it)
                    .find(IdCardTypeData::class.java)
                if (list != null && list.isNotEmpty()) {
                    idcardTypeData = list[0]
                }
            }
        }
        if (EmptyUtils.isNotEmpty(p.birthday)) {
            birthday = DateConvertUtils.stringToDate(p.birthday, "yyyy-MM-dd")
        }
    }

    /**
     * True only when all four fields are unset; an empty image list counts as unset, so a value
     * with only a birthday returns false.
     */
    fun isNull(): Boolean {
        return idcardTypeData == null &&
                EmptyUtils.isEmpty(idNum) &&
                birthday == null &&
                (certifsImages == null || certifsImages!!.isEmpty())
    }

    /**
     * Null fields are left out rather than sent as null, and the type is sent as its idcardTypeId
     * instead of the object.
     */
    override fun toServer(): Map<String, Any> {
        val map = hashMapOf<String, Any>()

        birthday?.let {
            map["birthday"] = DateConvertUtils.dateToString(it, "yyyy-MM-dd")
        }

        idcardTypeData?.let {
            map["idNumType"] = it.idcardTypeId
        }

        idNum?.let {
            map["idNum"] = it
        }

        certifsImages?.let {
            map["certifsImages"] = it
        }

        return map
    }
}
