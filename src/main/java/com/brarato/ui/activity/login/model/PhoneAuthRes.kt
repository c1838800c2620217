/*
 * Holds the result of a phone authentication; token may be null.
 */
package com.brarato.ui.activity.login.model

class PhoneAuthRes(val code: String = "", val msg: String = "",val requestCode: Int,val vendorName: String = "",
                   val result: String = "", val token: String?)
