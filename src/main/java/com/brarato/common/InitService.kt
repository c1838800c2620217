/*
 * Runs the app's one-time library setup on an IntentService worker thread once the service is
 * started. onHandleIntent calls each step in a fixed order. First the user-agent and version
 * strings go into Configs, then LitePal, ARouter and Bugly are set up, then the RxJava error
 * handler. JPush, Umeng, the OCR key and Fragmentation follow.
 */
package com.brarato.common

import android.app.IntentService
import android.content.Intent

import cn.jpush.android.api.JPushInterface

import com.alibaba.android.arouter.launcher.ARouter
import com.ocr.aliocrlibrary.http.OcrApi
import com.tencent.bugly.crashreport.CrashReport
import com.umeng.commonsdk.UMConfigure
import com.brarato.base.cache.Configs

import io.reactivex.plugins.RxJavaPlugins

import me.yokeyword.fragmentation.Fragmentation

import org.litepal.LitePal

/**
 * The string passed to IntentService names its worker thread.
 */
class InitService : IntentService("application") {
    override fun onHandleIntent(intent: Intent?) {
        saveUserAgent()
        LitePal.initialize(application)
        initARouter()
        BuglyRegister().init(application)
        // This must come after Bugly setup because the handler reports errors through CrashReport.
        setRxJavaErrorHandler()
        initJpush()
        UMConfigure.init(application,UMConfigure.DEVICE_TYPE_PHONE,"")
        OcrApi.getInstance().setKey("YOUR_OCR_APP_KEY","YOUR_OCR_APP_SECRET")

        initFragmentation()
    }

    /**
     * 腾讯的错误监控，防止RxJava没有的观察者抛出异常导致程序退出
     */
    private fun setRxJavaErrorHandler() {
        RxJavaPlugins.setErrorHandler { e -> CrashReport.postCatchedException(e) }
    }

    private fun initARouter() {
        ARouter.init(application)
    }

    private fun initJpush() {
        JPushInterface.setDebugMode(false)
        JPushInterface.init(application)
    }

    private fun initFragmentation() {
        Fragmentation.builder()
                .stackViewMode(Fragmentation.NONE)
                .debug(false)
                .install()
    }

    private fun saveUserAgent() {
        // The version inside this user-agent text and Configs.version are separate literals, so a
        // version change must edit both.
        Configs.userAgent = "Fangzhuzhu/2.9.5 (com.brarato.fangzhuzhu; build:4843; Android)"
        Configs.version = "2.9.5"
    }


}
