/*
 * Wraps a success Consumer and an optional error Consumer in an RxJava Observer that adds UI
 * feedback. A modal progress dialog is shown on subscribe and dismissed on the first value, an
 * error or completion, and failures become a timeout toast or an error dialog or toast. Static
 * factories choose whether a dialog is built and how errors are shown. Overloads without a Context
 * use the top screen from LifeCycle or the application context. UI work is posted to a main-looper
 * Handler, and dialogs and messages appear only when the context is an Activity that is not
 * finishing.
 */
package com.brarato.base.service.callback;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.afollestad.materialdialogs.MaterialDialog;
import com.brarato.app.LocalApplication;
import com.brarato.base.context.LifeCycle;
import com.brarato.base.utils.NetworkThrowableUtil;
import com.brarato.utils.ToastUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

public class CommonSubscribe<T> implements Observer<T> {
    /**
     * Kept from onSubscribe so dismissWaiting can dispose the upstream after onError or
     * onComplete.
     */
    private Disposable disposable;
    private Context context;
    private Consumer<T> onNext;

    /**
     * Null when showProgress was false. It is set back to null once dismissed or once found not
     * showing, so later dismiss calls return early.
     */
    private MaterialDialog progressDialog;

    private static final int PRESENT_TYPE_DIALOG = 1;
    private static final int PRESENT_TYPE_TOAST = 2;
    /**
     * Defaults to a dialog. Only newInstanceWithToast switches it to a toast, after construction;
     * this works because it is read only in showErrorMessage.
     */
    private int presentType = PRESENT_TYPE_DIALOG;

    private Consumer<? super Throwable> onError;

    /**
     * Bound to the main looper, so posted Runnables run on the UI thread whichever thread calls
     * the Observer.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    private CommonSubscribe(Context context, Consumer<T> onNext, Consumer<? super Throwable> onError, boolean showProgress) {
        this.context = context;
        this.onNext = onNext;
        this.onError = onError;
        initProgressDialog(context, showProgress);
    }

    private CommonSubscribe(Context context, Consumer<T> onNext, boolean showProgress) {
        this(context, onNext, null, showProgress);
    }

    /**
     * Only builds the dialog; showing waits for onSubscribe. It is indeterminate (progress(true,
     * 0)) and is not closed by a touch outside it.
     */
    private void initProgressDialog(Context context, boolean showProgress) {
        if (!showProgress) {
            return;
        }
        progressDialog = new MaterialDialog
                .Builder(context)
                .content("请稍等...")
                .canceledOnTouchOutside(false)
                .progress(true, 0)
                .build();
    }

    public static <U> CommonSubscribe<U> newInstance(Context context, Consumer<U> onNext) {
        return new CommonSubscribe<>(context,onNext,true);
    }

    public static <U> CommonSubscribe<U> newInstance(Context context, Consumer<U> onNext, Consumer<? super Throwable> onError) {
        return new CommonSubscribe<>(context,onNext,onError,true);
    }

    public static <U> CommonSubscribe<U> newInstanceWithOutProgress(Context context, Consumer<U> onNext) {
        return new CommonSubscribe<>(context, onNext, false);
    }

    public static <U> CommonSubscribe<U> newInstanceWithOutProgress(Context context, Consumer<U> onNext, Consumer<? super Throwable> onError) {
        return new CommonSubscribe<>(context, onNext, onError, false);
    }

    /**
     * Without a Context, the screen on top of the stack shows the dialogs, or, with none alive,
     * the application context (which shows no dialog).
     */
    public static <U> CommonSubscribe<U> newInstance(Consumer<U> onNext) {
        return newInstance(topContext(), onNext);
    }

    public static <U> CommonSubscribe<U> newInstance(Consumer<U> onNext, Consumer<? super Throwable> onError) {
        return newInstance(topContext(), onNext, onError);
    }

    public static <U> CommonSubscribe<U> newInstanceWithOutProgress(Consumer<U> onNext) {
        return newInstanceWithOutProgress(topContext(), onNext);
    }

    public static <U> CommonSubscribe<U> newInstanceWithOutProgress(Consumer<U> onNext, Consumer<? super Throwable> onError) {
        return newInstanceWithOutProgress(topContext(), onNext, onError);
    }

    /**
     * When no screen on the stack is alive, this returns the application context. That is not an
     * Activity, so showWaiting and dealError(String) return early.
     */
    private static Context topContext() {
        return LifeCycle.Companion.isTopAlive() ? LifeCycle.Companion.stackTop() : LocalApplication.getContext();
    }

    public static <U> CommonSubscribe<U> newInstanceWithToast(Context context, Consumer<U> onNext) {
        CommonSubscribe<U> commonSubscribe = newInstanceWithOutProgress(context, onNext);
        commonSubscribe.presentType = PRESENT_TYPE_TOAST;
        return commonSubscribe;
    }

    public static <U> CommonSubscribe<U> newInstanceWithToast(Context context, Consumer<U> onNext, Consumer<? super Throwable> onError) {
        CommonSubscribe<U> commonSubscribe = newInstanceWithOutProgress(context, onNext, onError);
        commonSubscribe.presentType = PRESENT_TYPE_TOAST;
        return commonSubscribe;
    }

    @Override
    public void onSubscribe(Disposable disposable) {
        this.disposable = disposable;
        // An already disposed subscription shows no dialog.
        if (!disposable.isDisposed()) {
            showWaiting();
        }
    }

    private void showWaiting() {
        if (progressDialog == null) {
            return;
        }
        if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
            return;
        }
        // The show is posted, so the null check runs again inside. If onNext runs first,
        // dismissProgressDialog finds the dialog not showing, sets it to null, and the queued show
        // is skipped.
        handler.post(() -> {
            if (progressDialog != null) {
                progressDialog.show();
            }
        });
    }

    @Override
    public void onNext(T t) {
        // Every value calls this, but only the first finds a dialog; later calls see null.
        dismissProgressDialog();
        if (onNext == null) {
            return;
        }
        // Exceptions from the consumer are printed and swallowed, so they do not reach onError.
        try {
            onNext.accept(t);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onError(Throwable e) {
        // The caller's handler runs first. The built-in message is still shown afterwards, so
        // giving onError does not silence it.
        if (onError != null) {
            try {
                onError.accept(e);
            } catch (Exception ioException) {
                ioException.printStackTrace();
            }
        }
        dismissWaiting();
        dealError(e);
        moveHandler();
    }

    private void dealError(Throwable e) {
        // For example, an HTTP 502, HTTP 404 or socket timeout always gives the timeout toast,
        // even when presentType is DIALOG.
        if (e instanceof SocketTimeoutException ||
                e instanceof UnknownHostException ||
                e instanceof ConnectException ||
                NetworkThrowableUtil.getHttpCode(e) == 502 ||
                NetworkThrowableUtil.getHttpCode(e) == 404) {
            showToastTimeOut();
        } else {
            dealError(NetworkThrowableUtil.getMessage(e));
        }
    }

    private void showToastTimeOut() {
        // Unlike dealError(String), this does not check for an Activity, so the toast also appears
        // with the application context.
        handler.post(() -> ToastUtils.showShort(context, "网络连接超时,请稍后重试!"));
    }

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
        if (progressDialog == null) {
            return;
        }
        if (!progressDialog.isShowing()) {
            progressDialog = null;
            return;
        }
        // With a non-Activity or finishing context, the reference is kept and nothing is
        // dismissed.
        if (!(context instanceof Activity)) {
            return;
        }
        if (((Activity) context).isFinishing()) {
            return;
        }
        progressDialog.dismiss();
        progressDialog = null;
    }

    private void dispose() {
        if (disposable == null) {
            return;
        }
        if (disposable.isDisposed()) {
            return;
        }
        disposable.dispose();
    }

    private void dealError(String msg) {
        // Messages are dropped without notice when there is no live Activity to show them.
        if (!(context instanceof Activity)) {
            return;
        }
        if (((Activity) context).isFinishing()) {
            return;
        }
        handler.post(() -> showErrorMessage(msg));
    }

    private void showErrorMessage(String msg){
        if (presentType == PRESENT_TYPE_DIALOG) {
            new MaterialDialog.Builder(context)
                    .title("错误")
                    .content(msg)
                    .positiveText("确定")
                    .show();
        } else if (presentType == PRESENT_TYPE_TOAST) {
            ToastUtils.showShort(context, msg);
        }
    }

    //处理对象泄露
    private void moveHandler() {
        // This runs only after onError or onComplete. After 3000 ms it removes every callback
        // still queued on the handler, including a pending show, toast or message.
        handler.postDelayed(() -> handler.removeCallbacksAndMessages(null), 3000);
    }
}
