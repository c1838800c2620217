/*
 * Click handler for the tip element. It opens WebActivity through the NewForm context that its
 * adder holds, and passes a title, a message and the web string as extras.
 */
package com.brarato.modules.contract.new_contract.form.tenant

import com.brarato.form.model.Element
import com.brarato.modules.contract.new_contract.bean.FishCnt
import com.brarato.ui.activity.WebActivity
import io.reactivex.functions.Consumer
import org.jetbrains.anko.startActivity

internal class FishTipClickListener(private val adder: FishTipAdder, private val fish: FishCnt?, private val web: String) : Consumer<Element<String>> {

    override fun accept(element: Element<String>) {
        adder.newForm.context.startActivity<WebActivity>(
            "title" to "活动详情",
            "msg" to "本周再签 ${fish?.diffNum ?: 0} 单即享置顶流量",
            "web" to web
        )
    }
}
