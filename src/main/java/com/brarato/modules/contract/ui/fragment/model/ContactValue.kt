/*
 * Holds one contact's mobile number, name and relationship for a form. It is filled either from a
 * raw server map or from a ContactResponse, and turned back into the "contact" entry for the
 * server. toServer wraps the contact in a one-element list of Server objects, or sends the literal
 * text "[]" when both mobile and name are null.
 */
package com.brarato.modules.contract.ui.fragment.model

import com.brarato.form.helper.FormValue
import com.brarato.modules.contract.service.entity.response.ContactResponse
import com.brarato.service.entity.bean.BaseBean

import java.io.Serializable

class ContactValue : FormValue, Serializable {
    var contactMobile1: String? = null
    var contactName1: String? = null
    var contactRelationship1: BaseBean? = null

    constructor() : super()

    /**
     * A null map leaves every field null; each present key is cast directly, so a value of another
     * type throws ClassCastException.
     */
    constructor(serverValue: Map<String, Any>?) : super() {
        serverValue?.let {
            (it["contactMobile1"])?.let { contactMobile1 = it as String }
            (it["contactName1"])?.let { contactName1 = it as String }
            (it["contactRelationship1"])?.let { contactRelationship1 = it as BaseBean }
        }
    }

    constructor(p: ContactResponse?) : super() {
        p?.let {
            contactMobile1 = it.contactMobile1
            contactName1 = it.contactName1
            if (it.contactRelationship1 != null) {
                // Each listed code becomes a BaseBean whose id is the same number, for example
                // "10" gives id 10; a code outside these eight leaves contactRelationship1 null.
                when (it.contactRelationship1) {
                    "1" -> contactRelationship1 = BaseBean(1, "父母")
                    "5" -> contactRelationship1 = BaseBean(5, "兄弟姐妹")
                    "10" -> contactRelationship1 = BaseBean(10, "同事")
                    "15" -> contactRelationship1 = BaseBean(15, "同学")
                    "20" -> contactRelationship1 = BaseBean(20, "朋友")
                    "25" -> contactRelationship1 = BaseBean(25, "亲属")
                    "30" -> contactRelationship1 = BaseBean(30, "配偶")
                    "35" -> contactRelationship1 = BaseBean(35, "其他")
                }
            }
        }
    }

    /**
     * Relationship is not checked, so a contact with only a relationship set still counts as
     * empty.
     */
    val isNull: Boolean
        get() = contactMobile1 == null && contactName1 == null

    override fun toServer(): HashMap<String, Any> {
        val map = HashMap<String, Any>()
        if (isNull) {
            map["contact"] = "[]"
            return map
        }
        // With no relationship, toString on the null id sends the text "null".
        val list = arrayListOf(Server(contactMobile1,contactName1,contactRelationship1?.id.toString()))
        map["contact"] = list
        return map
    }

    /**
     * Shape of each list entry sent under "contact", with the relationship carried as its id in
     * text form.
     */
    class Server(val contactMobile1: String?,val contactName1 : String?,val contactRelationship1:String?)
}
