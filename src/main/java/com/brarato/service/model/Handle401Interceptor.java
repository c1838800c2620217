/*
 * Watches every response for status 401. When it sees one, it shows a login prompt, opens the
 * login screen as a fresh task and clears stored preferences. The caller then gets the same
 * response with its code changed to 500.
 */
package com.brarato.service.model;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.brarato.app.LocalApplication;
import com.brarato.ui.activity.login.LoginActivity;
import com.brarato.utils.SharedPreferencesUtils;
import com.brarato.utils.ToastUtils;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 *
 * Token失效处理，服务器返回401时，token已经过期需要重新登录
 */
public class Handle401Interceptor implements Interceptor {
    private static final int TOKEN_OVERDUE = 401;

    @Override
    public Response intercept(Chain chain) throws IOException {
        Response response = chain.proceed(chain.request());
        switch (response.code()) {
            case TOKEN_OVERDUE:
                reLogin();
                // Only the status code changes; the headers and body of the 401 response are
                // passed on as they were.
                return response.newBuilder().code(500).build();
            default:
                return response;
        }
    }

    private void reLogin() {
        // intercept runs on whatever thread made the call, while a toast needs the main looper,
        // hence the post.
        final Handler handler = new Handler(Looper.getMainLooper());
        handler.post(() -> {
            // 提示
            ToastUtils.showLong(LocalApplication.getContext(), "用户没有登录, 请登录系统！");
        });

        // 登录
        final Context context = LocalApplication.getContext();
        Intent intent = new Intent();
        intent.setClass(context, LoginActivity.class);
        // NEW_TASK is required to start an activity from the application context; CLEAR_TASK drops
        // the existing back stack.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);

        // Clears the same preferences store that BaseHttpMethod reads KEY_TOKEN from on each
        // request.
        SharedPreferencesUtils.clear(LocalApplication.getContext());
    }

}
