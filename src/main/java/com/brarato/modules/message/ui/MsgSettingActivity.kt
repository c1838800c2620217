/*
 * Shows a message-settings screen that reports whether the app may post notifications and sends
 * the user to the system app-details page to change that. The form is rebuilt in onStart on every
 * visit, so returning from Settings shows the current permission state. The permission check reads
 * AppOpsManager through reflection, and the displayed app name comes from matching the package
 * name against a fixed list.
 */
package com.brarato.modules.message.ui

import android.app.AppOpsManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.View

import com.chad.library.adapter.base.BaseViewHolder
import com.brarato.R
import com.brarato.base.ui.BaseActivity
import com.brarato.base.widget.TitleBar
import com.brarato.form.helper.Form
import com.brarato.form.model.Element
import com.brarato.form.model.Header
import com.brarato.form.model.TextElement
import com.brarato.form.model.helpers.HeaderConfig
import com.brarato.ui.form.ItemCheckElement

import io.reactivex.functions.Consumer

class MsgSettingActivity :BaseActivity(){
    private lateinit var form: Form

    companion object {
        const val ELEMENT_IS_RECEIVE = "isReceiveMsg"
        const val ELEMENT_IS_RECEIVE_SERVICE = "isReceiveService"
        const val ELEMENT_IS_RECEIVE_CONTRACT = "isReceiveContract"
        const val ELEMENT_IS_RECEIVE_FINANCE = "isReceiveFinance"
        const val ELEMENT_IS_RECEIVE_STATISTIC = "isReceiveStatistic"
    }

    override fun viewDidCreated() {
        // Only the title bar is set here; the form is built in onStart instead.
        initTitleBar()
        Log.e("wsl", "是否接收通知：${isNotificationEnable()}")
    }

    override fun onStart() {
        super.onStart()
        initForm()
    }

    private fun initTitleBar(){
        findViewById<TitleBar>(R.id.titleBar).defaultGrayStyle(context, "", "消息设置", "", null)
        findViewById<TitleBar>(R.id.titleBar).setLeftImageResource(R.drawable.back_icon)
        findViewById<TitleBar>(R.id.titleBar).setLeftClickListener(View.OnClickListener {
            finish()
        })
    }

    private fun initForm(){
        form=Form(this.context,findViewById<RecyclerView>(R.id.recyclerView))
        val elements = mutableListOf<Element<*>>()
        // When notifications are allowed the row is a disabled text item; otherwise it is a
        // clickable check item whose click re-checks the permission before opening the settings
        // page.
        if(isNotificationEnable()){
            elements.add(TextElement.createInstance(ELEMENT_IS_RECEIVE)
                .setValue("已开启")
                .disable(true)
                .setTitle("接收${appName()}消息通知"))
        }else{
            elements.add(ItemCheckElement.createInstance(ELEMENT_IS_RECEIVE)
                .setValue(if(isNotificationEnable()) "已开启" else "已关闭，前往设置")
                .onClick(object :Consumer<Element<String>>{
                    override fun accept(t: Element<String>?) {
                        if(!isNotificationEnable()){
                            toSetting()
                        }
                    }

                })
                .setTitle("接收${appName()}消息通知"))
        }
        elements.add(Header.createInstance<Any>("tip", 16, R.layout.create_house_price_tip)
            .setConfig(object : HeaderConfig {
                override fun operate(holder: BaseViewHolder?, header: Header<*>?) {
                    // The hint is chosen when the header is bound, so it follows the permission
                    // state at that moment.
                    val tip = if (isNotificationEnable()) "关闭消息推送，请在\"设置-通知-" else "开启消息推送，请在\"设置-通知-"
                    holder!!.setText(R.id.tip, "$tip${appName()}\"中进行设置。")
                }
            }))
        // Each onStart builds a fresh Form on the same RecyclerView and hands it the full element
        // list.
        form.replaceElements(elements)
    }

    private fun toSetting(){
        val localIntent = Intent()
        localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        // From API 9 the standard app-details action with a package URI is used; older levels
        // target the settings app's component directly, passing the package name as an extra.
        // Together the two conditions cover every SDK level.
        if (Build.VERSION.SDK_INT >= 9) {
            localIntent.action = "android.settings.APPLICATION_DETAILS_SETTINGS"
            localIntent.data = Uri.fromParts("package", packageName, null)
        } else if (Build.VERSION.SDK_INT <= 8) {
            localIntent.action = Intent.ACTION_VIEW
            localIntent.setClassName("com.android.settings",
                "com.android.setting.InstalledAppDetails")
            localIntent.putExtra("com.android.settings.ApplicationPkgName",
                packageName)
        }
        startActivity(localIntent)
    }

    //判断是否开启通知权限，无法判断时视为开启
    private fun isNotificationEnable(): Boolean {
        val pkCon = context
        val ops = pkCon
            .getSystemService(Context.APP_OPS_SERVICE)
        val appInfo = context.applicationInfo
        val pkg = context.applicationContext.packageName
        val uid = appInfo.uid
        try {
            // checkOpNoThrow and OP_POST_NOTIFICATION are reached by reflection; a result of 0 is
            // AppOpsManager.MODE_ALLOWED.
            val aClass = Class.forName(AppOpsManager::class.java.name)
            val checkOp = aClass.getMethod("checkOpNoThrow", Integer.TYPE, Integer.TYPE,
                String::class.java)
            val field = aClass.getDeclaredField("OP_POST_NOTIFICATION")
            // The field is static, so the object passed to get is ignored.
            val value = field.get(Int::class.javaObjectType) as Int
            return checkOp.invoke(ops, value, uid, pkg) == 0
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return true
    }

    private fun appName():String{
        var  packageName = ""
        try {
            val packageManager = context.packageManager
            val packInfo = packageManager.getPackageInfo(context.packageName, 0)
            packageName = packInfo.packageName
        } catch (e: Exception) {
            e.printStackTrace()
            Log.e("wsl","e: $e")
        }
        // Known package names map to fixed display names; an unknown name, or a failed lookup that
        // leaves packageName empty, gives an empty app name in the title and hint.
        return when(packageName){
            "com.yingjia"->{
                "盈家公寓"
            }
            "com.yuduoduo.sh","com.yuduoduo"->{
                "寓多多"
            }
            "com.brarato"->{
                "寓小二"
            }
            else->{
                ""
            }
        }
    }

    override fun buildView(): Int =R.layout.activity_msg_setting

}
