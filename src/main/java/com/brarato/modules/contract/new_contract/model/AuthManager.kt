/*
 * Sends a name and ID number to the contract API's checkAuth call asynchronously, then turns the
 * returned code into either a call to onNext or an error message, tip dialog or warning dialog.
 */
package com.brarato.modules.contract.new_contract.model

import com.brarato.base.net.Net
import com.brarato.base.net.callback.NetCallback
import com.brarato.base.utils.ext.showError
import com.brarato.base.widget.dialog.TipDialog
import com.brarato.modules.contract.new_contract.bean.AuthResponse
import com.brarato.modules.contract.service.api.ContractApi

class AuthManager {
    fun checkAuth(name: String, idNum: String, onNext: (Int) -> Unit) {
        Net.retrofit.create(ContractApi::class.java).checkAuth(name, idNum)
            .enqueue(NetCallback<AuthResponse> {
                // When the response body is null nothing happens, so onNext is not called.
                it?.run {
                    alertAuth(code, onNext)
                }
            })
    }

    private fun alertAuth(code: Int, onNext: (Int) -> Unit) {
        // Codes 0 and 1 continue straight away. Code 4 continues only from the dialog's onNegative
        // handler. Any code outside 0 to 4 is ignored.
        when (code) {
            0 -> onNext(code)
            1 -> onNext(code)
            2 -> showError("承租人姓名与证件号码不符")
            3 -> TipDialog().showTip("实名认证失败", "您已开启了实名认证服务，但额度已使用完毕，请到网页端后台充值，若有疑问请联系客服。", "知道了")
            4 -> TipDialog().onNegative {
                onNext(code)
            }.show(
                "风险警告",
                "承租人姓名与证件号码可能不符，请谨慎签约，继续签约后若产生法律责任问题均由公寓方承担！",
                "继续签约", "暂不签约"
            )
        }
    }
}
