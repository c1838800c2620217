/*
 * A hidden developer switch: rapid taps reported through fastClick open a picker of backend base
 * URLs, and the chosen URL is applied to the shared HTTP client and saved through Configs. The tap
 * streak lives in two fields of this singleton, so every caller shares one count.
 */
package com.brarato.utils

import android.content.Context
import com.brarato.base.cache.Configs
import com.brarato.service.model.BaseHttpMethod
import com.brarato.base.widget.dialog.SinglePicker

object TestHost {
    fun fastClick(context: Context) {
        val currentTimeMillis = System.currentTimeMillis()
        // A tap within 500 ms of the previous one extends the streak, and a slower tap resets it
        // to zero.
        if (currentTimeMillis - lastClick <= 500) {
            comb++
        } else {
            comb = 0
        }
        lastClick = currentTimeMillis
        // Five taps each under 500 ms apart give comb 0,1,2,3,4, so the picker opens on the fifth;
        // further fast taps push comb past 4 and do nothing until a slow tap resets it.
        if (comb == 4) {
            //开启切换host页面
            showHostPicker(context)
        }
    }

    private var lastClick: Long = 0L

    private var comb = 0

    data class Host(val name: String, val url: String) {
        /**
         * Only the label is returned wherever a Host is turned into text.
         */
        override fun toString(): String {
            return name
        }
    }

    private fun showHostPicker(context: Context) {
        // This is -1 when no entry's url exactly equals the saved host.
        val idx = list.indexOfFirst { Configs.getHost() == it.url }

        SinglePicker<Host>(context, list)
                .setSelection(idx)
                .show { _, item ->
                    BaseHttpMethod.getInstance().setBaseUrl(item.url)
                    // The live client and the stored host are both set, so they stay in agreement.
                    Configs.saveHost(item.url)
                }
    }

    private val list = listOf(
            Host("线上环境", "https://www.app.example/api/v1/"),
            Host("测试环境", "http://www-test.app.example/api/v1/"),//测试生产环境
            Host("DailyBuild", "http://www-dev.app.example/api/v1/"),//Dailybuild
            Host("开发者A(10.10.2.1:8081)", "http://10.10.2.1:8081/api/v1/"),
            Host("开发者B(192.168.3.49:8016)", "http://192.168.3.49:8016/api/v1/"),
            Host("开发者C(192.168.3.39:8016)", "http://192.168.3.39:8016/api/v1/"),
            Host("开发者D(192.168.3.126:8016)", "http://192.168.3.126:8016/api/v1/"),
            Host("开发者E(192.168.3.38:8016)", "http://192.168.3.38:8016/api/v1/"),
            Host("开发者F(192.168.3.47:8016)", "http://192.168.3.47:8016/api/v1/"),
            Host("开发者G(192.168.3.45:8016)", "http://192.168.3.45:8016/api/v1/"),
            Host("开发者H(192.168.3.52:8016)", "http://192.168.3.52:8016/api/v1/"),
            Host("开发者I(192.168.3.41:8016)", "http://192.168.3.41:8016/api/v1/")
    )
}
