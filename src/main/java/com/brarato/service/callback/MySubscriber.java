/*
 * An RxJava Observer that forwards values and errors to optional Consumer callbacks while managing
 * user feedback for the call. Depending on the factory used, it builds an indeterminate progress
 * dialog, shown on subscribe and dismissed on the first value, error or completion, and reports
 * errors either as a dialog or as a toast. Every UI step is posted to a Handler on the main
 * looper, so the callbacks may arrive on any thread. Error and completion both dismiss the dialog,
 * dispose the subscription, and then clear this handler's queue three seconds later.
 */
package com.brarato.service.callback;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.afollestad.materialdialogs.MaterialDialog;
import com.brarato.app.LocalApplication;
import com.brarato.base.utils.NetworkThrowableUtil;
import com.brarato.utils.NoticeUtil;
import com.brarato.utils.ToastUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

public class MySubscriber<T> implements Observer<T> {

    private Disposable disposable;
    /**
     * Used to build the dialog and for the Activity liveness checks; dialog dismissal and error
     * reporting happen only when it is an Activity that is not finishing.
     */
    private Context context;//上下文对象
    /**
     * Null when built without progress, and reset to null once dismissed.
     */
    private MaterialDialog progressDialog;
    /**
     * Bound to the main looper so dialogs and toasts are touched on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    /**网络异常参数*/
    private Consumer<? super Throwable> onError;
    private Consumer<T> onNext;

    private static final int PRESENT_TYPE_DIALOG = 1;
    private static final int PRESENT_TYPE_TOAST = 2;
    /**
     * Dialog is the default; only the toast factories switch it, after construction.
     */
    private int presentType = PRESENT_TYPE_DIALOG;

    private MySubscriber(Context context, Consumer<T> onNext, boolean showWaiting) {
        this(context, onNext, null, showWaiting);
    }

    private MySubscriber(Context context, Consumer<T> onNext, Consumer<? super Throwable> onError, boolean showWaiting) {
        this.context = context;
        this.onNext = onNext;
        this.onError = onError;
        // The dialog is built here but not shown; showing waits for onSubscribe.
        initProgressDialog(context, showWaiting);
    }

    private void initProgressDialog(Context context, boolean showWaiting) {
        if (showWaiting) {
            progressDialog = new MaterialDialog.Builder(context)
                    .content("请稍等...")
                    .canceledOnTouchOutside(false)
                    .progress(true, 0)
                    .build();
        }
    }

    public static <U> MySubscriber<U> newInstance(Context context, Consumer<U> onNext) {
        return new MySubscriber<>(context, onNext, true);
    }

    public static <U> MySubscriber<U> newInstance(Context context, Consumer<U> onNext, Consumer<? super Throwable> onError) {
        return new MySubscriber<>(context, onNext, onError, true);
    }

    public static <U> MySubscriber<U> newInstanceWithOutProgress(Context context, Consumer<U> onNext) {
        return new MySubscriber<>(context, onNext, false);
    }

    public static <U> MySubscriber<U> newInstanceWithOutProgress(Context context, Consumer<U> onNext, Consumer<? super Throwable> onError) {
        return new MySubscriber<>(context, onNext, onError, false);
    }

    /**
     * 支持通过Toast提示
     */
    public static <U> MySubscriber<U> newInstanceWithToast(Context context, Consumer<U> onNext) {
        // Toast instances never get a progress dialog, since they are built through the
        // no-progress path.
        MySubscriber<U> sub = newInstanceWithOutProgress(context, onNext);
        sub.presentType = PRESENT_TYPE_TOAST;
        return sub;
    }

    /**
     * 支持通过Toast提示，并支持传递错误回调方法
     */
    public static <U> MySubscriber<U> newInstanceWithToast(Context context, Consumer<U> onNext, Consumer<? super Throwable> onError) {
        MySubscriber<U> sub = newInstanceWithOutProgress(context, onNext, onError);
        sub.presentType = PRESENT_TYPE_TOAST;
        return sub;
    }

    @Override
    public void onSubscribe(Disposable d) {
        this.disposable = d;
        if (!d.isDisposed()) {
            // The dialog is shown only while the subscription is still live at this point.
            showWaiting();
        }
    }


    @Override
    public void onNext(T t) {
        // Only the dialog is closed here; the subscription stays open until onError or onComplete.
        dismissProgressDialog();
        if (null != onNext) {
            try {
                onNext.accept(t);
            } catch (Exception e) {
                // Exceptions from the caller's consumer are printed and swallowed, so they never
                // reach onError.
                e.printStackTrace();
            }
        }
    }

    //下游水管出错
    @Override
    public void onError(Throwable e) {
        if (null != onError) {
            try {
                // The caller's handler runs first, but the built-in notice below is still shown
                // afterwards.
                onError.accept(e);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
        dismissWaiting();
        dealError(e);
        moveHandler();
    }


    /**
     * HTTP 错误返回码
     */
    private void dealError(Throwable e) {
        // Timeouts, unknown hosts, refused connections and HTTP 502 or 404 all get the same
        // generic toast; anything else is reported with the message extracted by
        // NetworkThrowableUtil.
        if (e instanceof SocketTimeoutException
                || e instanceof UnknownHostException
                || e instanceof ConnectException
                || NetworkThrowableUtil.getHttpCode(e) == 502
                || NetworkThrowableUtil.getHttpCode(e) == 404) {//错误码分开处理
            showToastTimeOut();
        } else {//实体错误
            String errorMessage = NetworkThrowableUtil.getMessage(e);
            dealError(errorMessage);
        }
    }


    /**
     * 服务器不通，Toast提示
     */
    private void showToastTimeOut() {
        handler.post(() -> {
            // Uses the application context, so this toast is shown even when the subscriber's
            // context is not an Activity.
            ToastUtils.showShort(LocalApplication.getContext(), "网络连接超时,请稍后重试!");
        });
    }

    /**
     * 上游水管传递完成
     */
    @Override
    public void onComplete() {
        dismissWaiting();
        moveHandler();
    }

    private void dismissWaiting() {
        dismissProgressDialog();
        dispose();
    }


    private void dismissProgressDialog() {
        if (null != progressDialog && progressDialog.isShowing()) {
            // If the context is not a live Activity, the dialog is left as is and the reference is
            // kept.
            if (context instanceof Activity && !((Activity) context).isFinishing()) {
                progressDialog.dismiss();
                progressDialog = null;
            }
        }
    }

    private void dispose() {
        if (null != disposable && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    private void showWaiting() {
        if (null != progressDialog) {
            if (context instanceof Activity && !((Activity) context).isFinishing()) {
                // The check is repeated inside the posted block because the stream may be disposed
                // before the block runs; in that case the dialog is not shown.
                handler.post(() -> {
                    if (null != progressDialog && !disposable.isDisposed()) {
                        progressDialog.show();
                    }
                });
            }
        }
    }

    private void dealError(String errorMessage) {
        // Message errors are dropped when the context is not a live Activity, and this applies in
        // toast mode too.
        if (context instanceof Activity && !((Activity) context).isFinishing()) {
            handler.post(() -> showErrorMessage(errorMessage));
        }
    }


    /**
     * 弹框版提示
     * toast版提示
     */
    private void showErrorMessage(String errorMessage) {
        if (this.presentType == PRESENT_TYPE_DIALOG) {
            // The cast is safe only because dealError(String) already checked that the context is
            // an Activity.
            NoticeUtil.Companion.showError((Activity) context, errorMessage);
        } else if (this.presentType == PRESENT_TYPE_TOAST) {
            ToastUtils.showShort(LocalApplication.getContext(), errorMessage);
        }
    }

    private void moveHandler() {
        // Passing null removes every pending callback and message on this handler three seconds
        // after termination, including a queued error notice that has not run yet.
        handler.postDelayed(() -> handler.removeCallbacksAndMessages(null), 3 * 1000);
    }

}
