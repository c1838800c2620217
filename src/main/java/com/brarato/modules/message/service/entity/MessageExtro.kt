package com.brarato.modules.message.service.entity

/**
 * Every field is private with no accessor, so only reflection can read or set them; all stay null
 * until filled.
 */
class MessageExtro {

    private var houseId: Long? = null

    private var contractId: Long? = null


    private var fromUserId: Long? = null

    private var roomId: Long? = null

    private var paymentId: Long? = null


    private var fromAppId: String? = null

    private var fromCompanyId: Long? = null

    private var toCompanyId: Long? = null

    private var toUserId: Long? = null


    private var noticeId: String? = null


    private var toAppId: String? = null

    private var extendInfo: String? = null

    private var msgType: Int? = null

    private var pushPhone: String? = null

    private var jpushSourceType: Int? = null

}
