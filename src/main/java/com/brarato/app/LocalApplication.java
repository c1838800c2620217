/*
 * Starts the app's process-wide services once, when Android creates the Application object.
 * MultiDex is installed before anything else, and the application context is stored in a static
 * field. Crash reporting with upgrades, the local database, icon fonts, fragment navigation, OCR,
 * analytics and push are then set up in a fixed order. Code that has no Context of its own reads
 * the stored context through getContext.
 */
package com.brarato.app;

import android.app.Application;
import android.content.Context;
import android.os.Environment;
import android.support.multidex.MultiDex;

import cn.jpush.android.api.JPushInterface;

import com.mikepenz.iconics.Iconics;
import com.ocr.aliocrlibrary.http.OcrApi;
import com.tencent.bugly.Bugly;
import com.tencent.bugly.beta.Beta;
import com.umeng.commonsdk.UMConfigure;
import com.brarato.BuildConfig;
import com.brarato.R;
import com.brarato.base.context.LifeCycle;
import com.brarato.ui.activity.MainActivity;
import com.brarato.utils.fonts.CustomFont;

import me.yokeyword.fragmentation.Fragmentation;

import org.litepal.LitePal;

public class LocalApplication extends Application {
    private static Context applicationContext;

    /**
     * Returns null until onCreate has run, so anything that calls it earlier gets no context.
     */
    public static Context getContext() {
        return applicationContext;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Must run here, before onCreate, so that classes held in secondary dex files can be
        // loaded by the init calls that follow.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        applicationContext = getApplicationContext();
        // Keeps the stack of live screens that dialogs and filter views open on.
        registerActivityLifecycleCallbacks(new LifeCycle());
        initBugly();
        LitePal.initialize(this);
        initIconics();
        initFragmentation();
        initOcr();
        initUmeng();
        // Debug mode is set before init so that it already applies while JPush starts.
        JPushInterface.setDebugMode(false);
        JPushInterface.init(this);
    }

    private void initUmeng() {
        UMConfigure.init(this, UMConfigure.DEVICE_TYPE_PHONE, "");
    }

    private void initOcr() {
        OcrApi.getInstance()
                .setKey(Constant.OCR_APP_KEY, Constant.OCR_APP_SERCRET);
    }

    private void initFragmentation() {
        Fragmentation.builder()
                .stackViewMode(Fragmentation.NONE)
                .debug(BuildConfig.DEBUG)
                .install();
    }

    private void initIconics() {
        Iconics.init(getApplicationContext());
        // Iconics is initialised first, and then CustomFont is registered so its glyphs can be
        // used by icon views.
        Iconics.registerFont(new CustomFont());
    }

    private void initBugly() {
        // Every Beta field is set before Bugly.init at the end of this method, because the upgrade
        // module takes these settings when Bugly starts.
        Beta.autoInit = true;

        //设置开启自动检查更新
        Beta.autoCheckUpgrade = true;

        //设置启动延时
        Beta.initDelay = 1 * 1000;

        //设置通知栏大图标，largeIconId为项目中的图片资源；
        //设置状态栏小图标，smallIconId为项目中的图片资源Id;
        Beta.largeIconId = R.mipmap.ic_launcher;
        Beta.smallIconId = R.mipmap.ic_launcher;

        //设置更新文件的存储目录
        Beta.storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);

        Beta.showInterruptedStrategy = false;

        // Only MainActivity is added, so the upgrade prompt may appear only on that screen.
        Beta.canShowUpgradeActs.add(MainActivity.class);

        Beta.upgradeDialogLayoutId = R.layout.upgrade_dialog;

        //按渠道使用对应的 Bugly 应用
        String flavor = BuildConfig.FLAVOR;
        // There is no default branch, so a flavor not listed here leaves Bugly uninitialised. This
        // build's FLAVOR is Fangzhuzhu, so the Fangzhuzhu case runs, and the third argument false
        // keeps Bugly's debug mode off.
        switch (flavor) {
            case Constant.YuduoduoShFLAVOR:
                Bugly.init(applicationContext, Constant.BUGLY_KEY_YUDUODUO_SH, false);
                break;
            case Constant.YingjiaFLAVOR
                    :
                Bugly.init(applicationContext, Constant.BUGLY_KEY_YINGJIA, false);
                break;
            case Constant.FangzhuzhuFLAVOR
                    :
                Bugly.init(applicationContext, Constant.BUGLY_KEY_FANGZHUZHU, false);
                break;
            case Constant.JinmaoFLAVOR
                    :
                Bugly.init(applicationContext, Constant.BUGLY_KEY_JINMAO, false);
                break;
            case Constant.YuduoduoFLAVOR
                    :
                Bugly.init(applicationContext, Constant.BUGLY_KEY_YUDUODUO, false);
                break;
            case Constant.FLAVOR
                    :
                Bugly.init(applicationContext, Constant.BUGLY_KEY_BRARATO, false);
                break;
            case Constant.YuyiFLAVOR
                    :
                Bugly.init(applicationContext, Constant.BUGLY_KEY_YUYI, false);
                break;
        }
    }
}
