/*
 * A Parcelable image whose one required operation loads a Bitmap of a requested size through a
 * callback. The default methods build on it: one sizes the load to an ImageView, one wraps the
 * callback in an RxJava Observable. A null from server(), as in the default, means the image has
 * no uploaded counterpart yet.
 */
package com.brarato.utils.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Parcelable;
import android.widget.ImageView;

import com.brarato.utils.LogUtil;
import com.brarato.utils.ScreenUtils;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

public interface Image extends Parcelable {

    default ServerImage server() {
        return null;
    }

    void loadBitmap(Context context, int width, int height, ImageLoaderCallBack callBack) throws Exception;

    default void loadBitmapTo(Context context, ImageView view) {

        try {
            int width = view.getWidth();
            int height = view.getHeight();

            // A view not yet laid out reports 0. Width then falls back to the screen width, and
            // height to a third of the screen height, so 1920 px gives 640.
            if (width == 0) {
                width = ScreenUtils.getScreenWidth(context);
            }

            if (height == 0) {
                height = ScreenUtils.getScreenHeight(context) / 3;
            }

            loadBitmap(context, width, height, bitmap -> {
                if (bitmap != null) {
                    view.setImageBitmap(bitmap);
                }
            });
        } catch (Exception e) {
            // Errors are logged and dropped, and the view keeps its old content.
            LogUtil.w("image-interface-default", e.getLocalizedMessage());
        }
    }

    default Observable<Bitmap> loadBitmap(Context context, int width, int height) {
        return Observable.<Bitmap>create(emitter -> {
            try {
                this.loadBitmap(context, width, height, bitmap -> {
                    // A null bitmap becomes an error, so subscribers never receive null.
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

    interface ImageLoaderCallBack {
        void finished(Bitmap bitmap);
    }
}
