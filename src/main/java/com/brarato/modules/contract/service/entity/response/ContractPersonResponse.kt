/*
 * Carries one contract person's record as a serializable data class, and turns its private,
 * optional list of server image entries into image objects that callers can use.
 */
package com.brarato.modules.contract.service.entity.response

import com.brarato.service.entity.response.Image
import com.brarato.utils.image.URLImage
import java.io.Serializable

/**
 * Several fields are typed Any, so any value type is accepted for them, and callers must check the
 * type before using these values.
 */
data class ContractPersonResponse(
    val id: Int,
    val houseId: Int,
    val billType: Int,
    val bizType: Int,
    val photoUrl: String,
    val firstName: String,
    val lastName: Any,
    val idNum: String,
    val gender: Int,
    val email: String,
    val mobilePhone: String,
    val occupation: Int,
    val country: Int,
    val status: Any,
    val remark: Any,
    val guId: String,
    val userId: Any,
    val telephoneCode: String,
    val idNumType: Int,
    val payee: String,
    val bankId: Int,
    val bankName: Any,
    val bankNo: String,
    val bankSub: Any,
    val roomId: Int,
    val fullName: Any,
    val company: String,
    val birthday: String,
    val binding: Int,
    val contact: Any,
    val personType: Int,
    val wechatheadimgurl: Any,
    private val imageList: List<Image>?,
    val photoUrlFull: String
) : Serializable {

    /**
     * Returns a fresh list on every call, one entry per stored image in the same order, each built
     * by URLImage.image from its name, fileName and extName; a null imageList gives an empty list.
     */
    fun getServerImage(): List<com.brarato.utils.image.Image> {
        return mutableListOf<com.brarato.utils.image.Image>().apply {
            imageList?.forEach {
                add(URLImage.image(it.name, it.fileName, it.extName))
            }
        }
    }
}
