/*
 * Reads this app's version name and code from the PackageManager and finds the name of the running
 * process. Each version getter queries the package info again instead of caching it.
 */
package com.brarato.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Process;

import java.util.List;

/**
 * 当前应用的版本信息与进程名（用于 User-Agent 和“关于”页面）。
 */
public class VersionUtils {

    private VersionUtils() {
    }

    /**
     * Flag 0 requests only the basic package info. A lookup failure becomes an unchecked
     * exception, so callers need no try block.
     */
    private static PackageInfo packageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // 查询的是自身包名，安装后总能找到
            throw new IllegalStateException(e);
        }
    }

    /**
     * versionName，如 "2.6.3"。
     */
    public static String getVersionName(Context context) {
        return packageInfo(context).versionName;
    }

    /**
     * versionCode，如 2881。
     */
    @SuppressWarnings("deprecation")
    public static int getVersionNCode(Context context) {
        return packageInfo(context).versionCode;
    }

    /**
     * 当前进程名；在运行进程列表中找不到时返回包名（主进程名即包名）。
     */
    public static String getAppProcessName(Context context) {
        // Matches by pid because an app with several processes has several entries. If the system
        // returns no list, or the list lacks this pid, the package name is returned.
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null) {
            List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
            if (processes != null) {
                int pid = Process.myPid();
                for (ActivityManager.RunningAppProcessInfo info : processes) {
                    if (info.pid == pid) {
                        return info.processName;
                    }
                }
            }
        }
        return context.getPackageName();
    }
}
