/*
 * Builds one shared OkHttpClient when the class loads, carrying the header and 401 interceptors,
 * connection retry and 10-second connect and read timeouts. A lazily created singleton wraps a
 * Retrofit bound to BASEURL and that client. Callers get API interface implementations through
 * getInstance().create(...). Alternatively, getRetrofitWithoutConverterFactory returns a builder
 * on the same client and URL that has no converters yet. BASEURL is read only when the singleton
 * is built or a builder is requested, so changing it later does not reach an existing singleton.
 */
package com.brarato.base.net;

import com.brarato.base.net.converter.NullOnEmptyConverterFactory;
import com.brarato.base.net.interceptor.Handle401Interceptor;
import com.brarato.base.net.interceptor.HeaderInterceptor;
import com.brarato.utils.LogUtil;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class BaseHttpMethod {
    /**
     * Retrofit's baseUrl rejects a URL whose path does not end in "/", so any replacement value
     * must keep the trailing slash.
     */
    public static String BASEURL = "https://api.example/api/v1/";
    private static OkHttpClient httpClient;

    private static final long CONNECT_TIMEOUT = 10;
    private static final long READ_TIMEOUT = 10;

    /**
     * Interceptors run in the order they are added, so common headers are attached before the 401
     * interceptor sees the request.
     */
    private static OkHttpClient.Builder httpClientBuilder() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        //添加公用header
        builder.addInterceptor(new HeaderInterceptor());
        //添加401拦截器
        builder.addInterceptor(new Handle401Interceptor());
        builder.retryOnConnectionFailure(true);
        builder.connectTimeout(CONNECT_TIMEOUT, TimeUnit.SECONDS)
                .readTimeout(READ_TIMEOUT, TimeUnit.SECONDS);
        return builder;
    }

    private static void getHttpMessage(String msg) {
        LogUtil.i("NET", msg);
    }

    static {
        // Runs during class initialization, before getInstance can reach the holder, so httpClient
        // is never null when a Retrofit is built.
        httpClient = httpClientBuilder().build();
    }

    /**
     * The holder class is initialized on the first getInstance call, so the singleton is created
     * lazily and exactly once under the JVM's class-initialization locking.
     */
    private static class BaseHttpMethodHolder {
        private static final BaseHttpMethod INSTANCE = new BaseHttpMethod();
    }

    public static BaseHttpMethod getInstance() {
        return BaseHttpMethodHolder.INSTANCE;
    }

    private BaseHttpMethod() {
        this.init();
    }

    private Retrofit retrofit;

    private void init() {
        retrofit = createNewRetrofit(BASEURL);
    }

    private Retrofit createNewRetrofit(String baseUrl) {
        // Retrofit asks converter factories in registration order, so NullOnEmptyConverterFactory
        // gets the first chance at each type and Gson handles whatever it declines.
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(new NullOnEmptyConverterFactory())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(httpClient)
                .build();
    }

    public <T> T create(Class<T> clazz) {
        return retrofit.create(clazz);
    }

    /**
     * Returns an unbuilt builder; the caller must add its own converter factory and call build().
     */
    public static Retrofit.Builder getRetrofitWithoutConverterFactory() {
        return new Retrofit.Builder()
                .baseUrl(BASEURL)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(httpClient);
    }
}
