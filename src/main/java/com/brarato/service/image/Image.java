/*
 * Defines a parcelable image source whose one abstract method loads a bitmap at a requested size
 * and returns it through a callback. The default methods build on that method: one sizes the load
 * from an ImageView and sets the result on it, and the other wraps the callback in an Observable.
 */
package com.brarato.service.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Parcelable;
import android.widget.ImageView;

import com.brarato.utils.LogUtil;
import com.brarato.utils.ScreenUtils;
import com.brarato.utils.image.ServerImage;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

/**
 * 一个抽象的图片接口
 */
public interface Image extends Parcelable {
    /**
     * The default methods below treat a null bitmap here as a failed load.
     */
    interface ImageLoaderCallBack {
        /**
         * 图片加载完成
         */
        void finished(Bitmap bitmap);
    }

    /*
     * 按指定宽高加载图片，完成后通过回调返回
     */
    void loadBitmap(Context context, int w, int h, ImageLoaderCallBack callBack) throws Exception;

    /*
     * 加载图片并显示到ImageView
     * ImageView宽高为0时，使用屏幕宽度和屏幕高度的三分之一
     */
    default void loadBitmapTo(Context context, ImageView imageView) {
        try {
            // A view that has not been laid out reports 0, so each dimension falls back on its
            // own; a 0×0 view on a 1080×1920 screen loads at 1080×640.
            int width = imageView.getWidth();
            int height = imageView.getHeight();
            if (width == 0) width = ScreenUtils.getScreenWidth(context);
            if (height == 0) height = ScreenUtils.getScreenHeight(context) / 3;
            loadBitmap(context, width, height, bitmap -> {
                // A null result leaves whatever the view already shows.
                if (bitmap == null) {
                    return;
                }
                imageView.setImageBitmap(bitmap);
            });
        } catch (Exception e) {
            // A failure is only logged, and the view stays unchanged.
            LogUtil.w("image-interface-default", e.getLocalizedMessage());
        }
    }

    /*
     * 以Observable形式加载图片，bitmap为空时发出错误
     */
    default Observable<Bitmap> loadBitmap(Context context, int w, int h) {
        // Each subscription starts a new load, and its result is delivered downstream on the io
        // scheduler.
        return Observable.<Bitmap>create(emitter -> {
            try {
                loadBitmap(context, w, h, bitmap -> {
                    if (bitmap == null) {
                        emitter.onError(new Exception("bitmap is null"));
                    } else {
                        emitter.onNext(bitmap);
                        emitter.onComplete();
                    }
                });
            } catch (Exception e) {
                emitter.onError(e);
            }
        }).observeOn(Schedulers.io());
    }

    /**
     * A null result marks an image with no server-side copy.
     */
    default ServerImage server() {
        return null;
    }
}
