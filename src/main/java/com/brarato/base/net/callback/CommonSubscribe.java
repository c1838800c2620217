/*
 * Adapts an RxJava stream to caller-supplied success and error callbacks, optionally showing a
 * loading dialog on the top activity while the request runs and turning failures into toasts. The
 * dialog is only created at construction, and only when progress was requested and a top activity
 * is alive. onSubscribe keeps the Disposable and shows the dialog. onNext hides the dialog and
 * forwards the result. onError runs the caller's handler, hides the dialog, disposes and toasts.
 * onComplete only disposes.
 */
package com.brarato.base.net.callback;

import com.brarato.base.context.LifeCycle;
import com.brarato.base.utils.NetworkThrowableUtil;
import com.brarato.base.utils.ext.ToastExtKt;
import com.brarato.base.widget.dialog.Loading;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

/**
 * 网络请求回调主要实现类
 */
public class CommonSubscribe<T> implements Observer<T> {

    /**
     * Kept from onSubscribe so that onError and onComplete can dispose the subscription.
     */
    private Disposable disposable;
    /**
     * Null when no progress was requested, no top activity was alive, or after the dialog has been
     * dismissed.
     */
    private Loading loadingDialog;
    private Consumer<T> onNext;
    private Consumer<? super Throwable> onError;

    private CommonSubscribe(Consumer<T> onNext, boolean showProgress) {
        this(onNext, null, showProgress);
    }


    private CommonSubscribe(Consumer<T> onNext, Consumer<? super Throwable> onError, boolean showProgress) {
        this.onNext = onNext;
        this.onError = onError;
        initProgressDialog(showProgress);
    }

    private void initProgressDialog(boolean show) {
        // With no live top activity, no dialog is created, even when a factory method asked for
        // progress.
        if (show && LifeCycle.Companion.isTopAlive()) {
            loadingDialog = new Loading(LifeCycle.Companion.stackTop());
        }
    }


    //带有加载框的
    public static <U> CommonSubscribe<U> newInstance(Consumer<U> onNext) {
        return new CommonSubscribe<>(onNext, true);
    }

    //带有加载框的 带有onError
    public static <U> CommonSubscribe<U> newInstance(Consumer<U> onNext, Consumer<? super Throwable> onError) {
        return new CommonSubscribe<>(onNext, onError, true);
    }

    //不带有加载框的
    public static <U> CommonSubscribe<U> newInstanceWithOutProgress(Consumer<U> onNext) {
        return new CommonSubscribe<>(onNext, false);
    }

    //不带有加载框的  带有onError
    public static <U> CommonSubscribe<U> newInstanceWithOutProgress(Consumer<U> onNext, Consumer<? super Throwable> onError) {
        return new CommonSubscribe<>(onNext, onError, false);
    }

    @Override
    public void onSubscribe(Disposable d) {
        disposable = d;
        // An already-disposed subscription gets no dialog, since no later event would arrive to
        // dismiss it.
        if (d.isDisposed())
            return;
        showWaiting();
    }

    /**
     * 显示等待栏
     */
    private void showWaiting() {
        if (loadingDialog != null) {
            loadingDialog.show();
        }
    }

    @Override
    public void onNext(T result) {
        // The dialog is dismissed on the first item; for later items the field is already null.
        dismissDialog();
        if (null != onNext) {
            try {
                // Exceptions from the callback are printed and swallowed, so they neither reach
                // the stream nor trigger onError.
                onNext.accept(result);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    @Override
    public void onError(Throwable e) {
        // The caller's handler runs first, but the default toast in dealError is still shown
        // afterwards, so an error produces both.
        if (null != onError) {
            try {
                onError.accept(e);
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
        dismissDialog();
        dispose();
        dealError(e);
    }

    private void dealError(Throwable e) {
        // Timeouts, unknown hosts, refused connections and HTTP 502 or 404 all get the same fixed
        // connection message; any other error shows the text NetworkThrowableUtil extracts.
        if (e instanceof SocketTimeoutException || e instanceof UnknownHostException || e instanceof ConnectException
                || NetworkThrowableUtil.INSTANCE.getHttpCode(e) == 502
                || NetworkThrowableUtil.INSTANCE.getHttpCode(e) == 404) {
            ToastExtKt.showError("网络连接超时,请稍后重试！");
        } else {
            ToastExtKt.showError(NetworkThrowableUtil.INSTANCE.getMessage(e));
        }
    }

    @Override
    public void onComplete() {
        dispose();
    }

    private void dismissDialog() {
        // The dialog is only cleared when it is showing, so one that was created but never shown
        // keeps its reference.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    private void dispose() {
        // The guard makes the repeat call harmless, since both onError and onComplete paths can
        // reach this.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }
}
