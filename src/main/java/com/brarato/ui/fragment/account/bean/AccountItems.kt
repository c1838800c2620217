/*
 * Wraps the account item list for submission; toServer returns an empty map when the list is null
 * or empty.
 */
package com.brarato.ui.fragment.account.bean

import com.brarato.form.helper.FormValue

class AccountItems:FormValue {
    var accountItems:List<AccountItem>? = null

    override fun toServer(): Map<String, Any> {
        val map = HashMap<String,Any>()
        accountItems?.let {
            if (it.isNotEmpty()){
                map["accountItems"] = it
            }
        }
        return map
    }

}
