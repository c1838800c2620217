package com.mobile.auth.gatewayauth;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the Aliyun one-click phone-number sign-in helper. Plain stand-in: the carrier
 * check that proves the phone's own number cannot run here, so the environment check says no and
 * every getLoginToken ends in onTokenFailed (code {@link #CODE_UNAVAILABLE}), which lets the app
 * fall back to its own sign-in. No sign-in page is ever shown.
 */
public class PhoneNumberAuthHelper {

    /** Failure code sent to onTokenFailed: one-click sign-in is not available. */
    public static final String CODE_UNAVAILABLE = "600024";

    private static PhoneNumberAuthHelper instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private TokenResultListener listener;
    private AuthUIConfig authUIConfig;
    private final Map<String, AuthRegisterViewConfig> registerViews = new LinkedHashMap<>();
    private boolean debugMode;

    private PhoneNumberAuthHelper() {
    }

    /**
     * One helper per process; each call replaces its listener.
     */
    public static synchronized PhoneNumberAuthHelper getInstance(Context context, TokenResultListener listener) {
        if (instance == null) {
            instance = new PhoneNumberAuthHelper();
        }
        instance.listener = listener;
        return instance;
    }

    public void setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
    }

    /**
     * Always false: the phone's number cannot be verified here.
     */
    public boolean checkAuthEnvEnable() {
        return false;
    }

    public void setAuthUIConfig(AuthUIConfig config) {
        authUIConfig = config;
    }

    public void addAuthRegistViewConfig(String viewId, AuthRegisterViewConfig config) {
        registerViews.put(viewId, config);
    }

    public void removeAuthRegisterViewConfig() {
        registerViews.clear();
    }

    /**
     * Reports, shortly after on the main thread, through onTokenFailed that no token can be had.
     */
    public void getLoginToken(int timeout) {
        final TokenResultListener target = listener;
        if (target == null) {
            return;
        }
        JSONObject ret = new JSONObject();
        try {
            ret.put("code", CODE_UNAVAILABLE);
            ret.put("msg", "一键登录不可用");
            ret.put("requestCode", 0);
            ret.put("vendorName", "");
            ret.put("result", "");
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        final String payload = ret.toString();
        mainHandler.post(() -> target.onTokenFailed(payload));
    }

    /**
     * No sign-in page is open here, so there is nothing to close.
     */
    public void quitAuthActivity() {
    }

    public void onDestroy() {
        listener = null;
        registerViews.clear();
    }
}
