/*
 * Builds one shared OkHttpClient and a lazily created singleton Retrofit on top of it, so every
 * service made through create gets the same headers, 401 handling and body logging. The client's
 * interceptors run in the order added: the first adds the stored token, a User-Agent built from
 * version details and fixed content-type and language headers; Handle401Interceptor then sees the
 * response; the logger prints bodies, only in debuggable builds. setBaseUrl swaps the Retrofit
 * held by the singleton at run time, and getRetrofitWithoutConverterFactory builds on that same
 * base URL and client.
 */
package com.brarato.service.model;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.brarato.app.LocalApplication;
import com.brarato.service.converter.NullOnEmptyConverterFactory;
import com.brarato.utils.LogUtil;
import com.brarato.utils.SharedPreferencesUtils;
import com.brarato.utils.VersionUtils;

import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * <b>Description:</b><br/>
 *     Retrofit + okHttp 的一次封装 Retrofit = Retorfit(okHttpClient)
 */
public class BaseHttpMethod {

    private static final String BASEURL = "https://www.service.example/api/v1/";

    private static final long CONNECT_TIMEOUT = 30;

    private static final long READ_TIMEOUT = 30;

    // 当前构建的渠道名
    private static final String APP_NAME = "Fangzhuzhu";

    /**
     * 拦截器
     */
    private static OkHttpClient httpClient = new OkHttpClient.Builder()
            .addInterceptor(chain -> {
                // Read on every request, so a token saved after login is used without rebuilding
                // the client; when none is stored the header carries the default given here.
                String token = (String) SharedPreferencesUtils.get(LocalApplication.getContext(), "KEY_TOKEN", "");
                // Rebuilt for each request from VersionUtils values; see getUserAgent for the
                // format.
                String userAgent = getUserAgent();
                Request request = chain.request()
                        .newBuilder()
                        .addHeader("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8")
                        .addHeader("XXX-BRARATO-TOKEN", token)
                        .addHeader("User-Agent", userAgent)
                        .addHeader("Accept-Language", "zh-CN")
                        .build();
                // The rewritten request goes on to Handle401Interceptor and then the logger, so
                // the log shows these headers and the original status code, before a 401 is turned
                // into 500.
                return chain.proceed(request);
            })
            .addInterceptor(new Handle401Interceptor())
            .addInterceptor(new HttpLoggingInterceptor(message -> getHttpMessage(message))
                    .setLevel(HttpLoggingInterceptor.Level.BODY))
            .retryOnConnectionFailure(true)                                         //错误连接重试
            .connectTimeout(CONNECT_TIMEOUT, TimeUnit.SECONDS)                  //链接超时
            .readTimeout(READ_TIMEOUT, TimeUnit.SECONDS)                     //读取超时
            .build();

    // 解决超出4k,Logger不能完全打印的问题
    private static void getHttpMessage(String message) {
        // Release builds, and calls made before the application context exists, skip logging
        // entirely.
        if (!isDebuggable()) {
            return;
        }
        // Logs in slices of 3800 characters; e.g. a 9000-character body prints as 0 to 3800, 3800
        // to 7600, then 7600 to 9000. An empty message logs nothing.
        int start = 0;
        int end = 3800;
        while (start < message.length()) {
            String chunk;
            //剩下的文本不足3800时，打印到末尾
            if (message.length() < end) {
                // Clamps the last slice so substring never runs past the end.
                end = message.length();
            }
            chunk = message.substring(start, end);
            LogUtil.i("okhttp",chunk);
            // The next slice starts exactly where this one ended, so no character is repeated or
            // skipped.
            start = end;
            end = end + 3800;
        }
    }

    private static boolean isDebuggable() {
        // May be null early in start-up; the null check makes that count as not debuggable.
        Context context = LocalApplication.getContext();
        return context != null
                && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    private static String getUserAgent() {
        String apkRoadName = "";

        // APP_NAME is a constant, so one fixed branch runs; "Brarato" and any unlisted name both
        // yield RN-Android.
        if ("Brarato".equals(APP_NAME)) {
            apkRoadName = "RN-Android";
        } else if ("Yuduoduo".equals(APP_NAME)) {
            apkRoadName = "YuDuoDuo";
        } else if ("YuduoduoSh".equals(APP_NAME)) {
            apkRoadName = "YuDuoDuoSh";
        } else if ("Yingjia".equals(APP_NAME)) {
            apkRoadName = "Yingjia";
        } else if ("Yuyi".equals(APP_NAME)) {
            apkRoadName = "Yuyi";
        } else {
            apkRoadName = "RN-Android";
        }
        // Produces the form name/versionName (processName; build:versionCode; Android).
        return new StringBuilder()
                .append(apkRoadName)
                .append("/")
                .append(VersionUtils.getVersionName(LocalApplication.getContext()))
                .append(" ")
                .append("(")
                .append(VersionUtils.getAppProcessName(LocalApplication.getContext()))
                .append("; build:")
                .append(VersionUtils.getVersionNCode(LocalApplication.getContext()))
                .append("; Android)").toString();
    }

    /**
     * The holder class is initialised on the first call, so the singleton and its Retrofit are
     * built lazily and once, under the JVM's class-initialisation locking.
     */
    public static BaseHttpMethod getInstance() {
        return BaseHttpMethodHolder.INSTANCE;
    }

    private BaseHttpMethod() {
        init();
    }

    private static class BaseHttpMethodHolder {

        private static final BaseHttpMethod INSTANCE = new BaseHttpMethod();
    }

    /**
     * Retrofit基础对象
     */
    private Retrofit retrofit;

    private void init() {
        // Starts from the fixed BASEURL; only setBaseUrl changes it afterwards.
        retrofit = createNewRetrofit(BASEURL);
    }

    private Retrofit createNewRetrofit(String baseUrl) {
        // Retrofit tries converter factories in the order added, so NullOnEmptyConverterFactory
        // gets the first chance at each body, ahead of Gson.
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(new NullOnEmptyConverterFactory())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(httpClient)
                .build();
    }

    public Retrofit getRetrofit() {
        return retrofit;
    }

    /**
     * Reflects any URL set by setBaseUrl.
     */
    public HttpUrl getBaseUrl(){
        return retrofit.baseUrl();
    }
    public void setBaseUrl(String newUrl) {
        // Builds a new Retrofit with the same converters and client. Services created earlier keep
        // the old URL; only later create calls use the new one. Retrofit rejects a base URL whose
        // path does not end in a slash.
        retrofit = retrofit.newBuilder().baseUrl(newUrl).build();
    }

    /**
     * Each call returns a new proxy bound to whichever Retrofit is current at that moment.
     */
    public <T> T create(Class<T> service) {
        return retrofit.create(service);
    }

    /**
     * Starts from the current base URL, so a URL set by setBaseUrl applies here too. It shares
     * httpClient, so the same headers, 401 handling and logging apply.
     */
    public static Retrofit.Builder getRetrofitWithoutConverterFactory(){
        // No converter factory is set, so the caller must add its own before build.
        return new Retrofit.Builder()
                .baseUrl(getInstance().getBaseUrl())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(httpClient);
    }
}
