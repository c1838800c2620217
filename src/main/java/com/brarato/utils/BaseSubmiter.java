/*
 * Wraps SubmitValueWithImagesToServer: it strips null entries from the form map, sends the form
 * and the listed image keys, and delivers the success response to the caller on the Android main
 * thread.
 */
package com.brarato.utils;

import android.content.Context;
import android.support.annotation.NonNull;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.Map;

public class BaseSubmiter {
    public interface IUpLoadImageFinished {
        void onFinish(Map<String, Object> map, UploadImageEntity uploadImageEntity);
    }

    public interface ISubmitSucceed<Response> {
        void submitSucceed(Response response);
    }

    public static <Response> void submit(final Context context, @NonNull final Map<String, Object> datas, final SubmitValueWithImagesToServer.Service<Response> bind, final ISubmitSucceed<Response> iSubmitSucceed, final IUpLoadImageFinished upLoadImageFinished, int progressPage, SubmitValueWithImagesToServer.ImageKey... imageKeys) {
        // Null values are removed from the caller's map itself, before submitting, so the caller
        // sees the change.
        MapRemoveNullUtil.removeNullValue(datas);
        // Success is re-emitted through a one-item Observable observed on the main thread, so
        // iSubmitSucceed can touch views whatever thread the response came on.
        SubmitValueWithImagesToServer.submit(context, datas, bind, response -> Observable.just("")
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(s -> iSubmitSucceed.submitSucceed(response)),
                progressPage, upLoadImageFinished, imageKeys);
    }

    /**
     * Builds the key/value pair that submit() takes in its imageKeys varargs.
     */
    public static SubmitValueWithImagesToServer.ImageKey imageKey(String key, String value) {
        return SubmitValueWithImagesToServer.ImageKey.instance(key, value);
    }
}
