/*
 * Starts Bugly crash reporting with the app ID picked for one app name by a when over a fixed
 * string.
 */
package com.brarato.common

import android.content.Context

import com.tencent.bugly.crashreport.CrashReport

class BuglyRegister {
    private val KEY_BRARATO = "YOUR_BUGLY_APP_ID_BRARATO"
    private val KEY_YUDUODUO = "YOUR_BUGLY_APP_ID_YUDUODUO"
    private val KEY_YUDUODUO_SH = "YOUR_BUGLY_APP_ID_YUDUODUO_SH"
    private val KEY_YINGJIA = "YOUR_BUGLY_APP_ID_YINGJIA"
    private val KEY_YUYI = "YOUR_BUGLY_APP_ID_YUYI"
    private val KEY_JINMAO = "YOUR_BUGLY_APP_ID_JINMAO"
    private val KEY_FANGZHUZHU = "YOUR_BUGLY_APP_ID_FANGZHUZHU"

    fun init(context: Context) {
        // The subject is the literal "Fangzhuzhu", so only that branch runs and KEY_FANGZHUZHU is
        // used. The other branches never match. The false third argument turns Bugly debug mode
        // off.
        when ("Fangzhuzhu") {
            "Brarato" -> CrashReport.initCrashReport(context, KEY_BRARATO, false)
            "Yuduoduo" -> CrashReport.initCrashReport(context, KEY_YUDUODUO, false)
            "YuduoduoSh" -> CrashReport.initCrashReport(context, KEY_YUDUODUO_SH, false)
            "Yingjia" -> CrashReport.initCrashReport(context, KEY_YINGJIA, false)
            "Yuyi" -> CrashReport.initCrashReport(context, KEY_YUYI, false)
            "Jinmao" -> CrashReport.initCrashReport(context, KEY_JINMAO, false)
            "Fangzhuzhu" -> CrashReport.initCrashReport(context, KEY_FANGZHUZHU, false)
        }
    }

}
