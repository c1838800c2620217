package com.brarato.modules.usercenter.ui.activity

import android.content.Intent
import android.net.Uri
import android.os.SystemClock
import android.support.v7.widget.RecyclerView
import android.widget.TextView

import com.tencent.bugly.beta.Beta
import com.brarato.R
import com.brarato.app.ext.setNormalColor
import com.brarato.app.ext.setVisible
import com.brarato.base.ui.BaseActivity
import com.brarato.base.widget.TitleBar
import com.brarato.form.helper.Form
import com.brarato.form.model.Element
import com.brarato.ui.form.ItemCheckElement
import com.brarato.ui.form.ItemVersionElement
import com.brarato.utils.VersionUtils

import io.reactivex.functions.Consumer

import org.jetbrains.anko.startActivity

/**
 * 关于我们页面
 */
class MineAboutActivity : BaseActivity() {

    private lateinit var form: Form

    /**
     * Builds text such as 版本 v 1.2.3 (Build 45) from the version name and code that VersionUtils
     * reads for this context.
     */
    private fun getVersion(): String {
        return "版本 v ${VersionUtils.getVersionName(context)} (Build ${VersionUtils.getVersionNCode(context)})"
    }

    override fun viewDidCreated() {
        initTitleBar()
        initForm()
        // The two literals differ, so this is false and setVisible receives false.
        val isFangzhuzhu = "Brarato" == "Fangzhuzhu"
        val copyright = findViewById<TextView>(R.id.tv_copyright)
        copyright.setVisible(isFangzhuzhu)
    }

    private fun initTitleBar() {
        val titleBar = findViewById<TitleBar>(R.id.title_bar)
        titleBar.setNormalColor(this)
        titleBar.setTitle(getString(R.string.title_about_us))
                .setLeftImageResource(R.drawable.back_icon)
                .setLeftClickListener({ onBackPressed() })
    }

    private fun initForm() {
        val elements = ArrayList<Element<*>>()
        elements.add(getItemVersionElement())
        elements.add(getItemScoreElement())

        // This is the same comparison as in viewDidCreated, and with these literals it is false.
        // The terms and privacy rows are therefore not added, leaving three rows: version, rating
        // and upgrade.
        if ("Brarato" == "Fangzhuzhu") {
            elements.add(getItemProvisionElement())
            elements.add(getItemPrivacyElement())
        }
        elements.add(getItemUpdateElement())
        // form is assigned here, and onDestroy depends on this assignment having run.
        form = Form(context, findViewById<RecyclerView>(R.id.recyclerView))
        form.replaceElements(elements)
    }


    private fun getItemScoreElement(): Element<String> {
        return ItemCheckElement.createInstance()
                .setTitle("去评分")
                .onClick(Consumer {
                    // 各版本在应用商店中对应的包名
                    val appPackage = when ("Fangzhuzhu") {
                        "Jinmao" -> "com.brarato.jinmao"
                        "Fangzhuzhu" -> "com.brarato.fangzhuzhu"
                        "Yuduoduo" -> "com.brarato.yuduoduo"
                        "Yuyi" -> "com.brarato.yuyi"
                        "Yingjia" -> "com.brarato.yingjia"
                        "Brarato" -> "com.brarato"
                        "YuduoduoSh" -> "com.brarato.yuduoduo.sh"
                        else -> "com.brarato.none"
                    }
                    // Opens that package's details page, with the intent restricted to the market
                    // app named by the second argument.
                    launchAppDetail(appPackage, "com.tencent.android.qqdownloader")
                })
    }

    private fun launchAppDetail(appPkg: String, marketPkg: String) {
        // An empty package name would give a market URI with no id, so nothing is launched.
        if (appPkg.isEmpty()) return
        try {
            val uri = Uri.parse("market://details?id=$appPkg")
            val intent = Intent(Intent.ACTION_VIEW, uri)
            intent.`package` = marketPkg
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            // If no installed app handles the package-restricted intent, startActivity throws. The
            // catch below only prints the stack trace, so the tap has no visible effect.
            startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun getItemProvisionElement(): Element<String> {
        return ItemCheckElement.createInstance()
                .setTitle("服务条款")
                .onClick(Consumer {
                    startActivity<MineProvisionActivity>()
                })
    }

    private fun getItemPrivacyElement(): Element<String> {
        return ItemCheckElement.createInstance()
                .setTitle("隐私策略")
                .onClick(Consumer {
                    startActivity<MinePrivacyActivity>()
                })
    }

    private fun getItemUpdateElement(): Element<String> {
        return ItemCheckElement.createInstance()
                .setTitle("版本升级")
                .onClick(Consumer {
                    Beta.checkUpgrade()
                })
    }

    /**
     * Holds the uptime timestamps of the ten most recent taps on the version row, with the oldest
     * at index 0. It starts as all zeros.
     */
    private val mHits = LongArray(10)

    private fun getItemVersionElement(): Element<String> {
        return ItemVersionElement.createInstance()
                .setValue(getVersion())
                .onClick(Consumer {
                    // Shifts every timestamp one slot toward index 0 and drops the oldest; the
                    // newest tap is then stored in the last slot.
                    System.arraycopy(mHits, 1, mHits, 0, mHits.size - 1)
                    mHits[mHits.size - 1] = SystemClock.uptimeMillis()
                    // True only when the tap ten taps back happened less than 10000 ms ago,
                    // meaning ten taps within ten seconds. For example, a first tap at 50000 and a
                    // tenth at 58000 gives 50000 > 48000. The array is never cleared, so each
                    // further quick tap opens the screen again.
                    if (mHits[0] > SystemClock.uptimeMillis() - 10000) {
                        startActivity<MineFeedBackActivity>("api_test" to true)
                    }
                })
    }


    override fun buildView(): Int {
        return R.layout.activity_mine_about
    }

    /**
     * Releases the form after the base class teardown. Because form is lateinit, this needs
     * viewDidCreated to have run.
     */
    override fun onDestroy() {
        super.onDestroy()
        form.onDestroy()
    }
}
