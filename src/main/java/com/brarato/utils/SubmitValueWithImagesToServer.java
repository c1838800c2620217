package com.brarato.utils;

import android.content.Context;
import android.support.annotation.NonNull;

import com.brarato.base.service.callback.CommonSubscribe;
import com.brarato.utils.image.Image;
import com.brarato.utils.image.Uploader;
import com.google.gson.Gson;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Submits form values that hold local images: the images under each {@link ImageKey} are
 * uploaded to Qiniu with the key's prefix, the uploaded images replace them in the values, and
 * then the values go to the server through the caller's {@link Service}.
 */
public class SubmitValueWithImagesToServer {

    /**
     * The request that sends the finished values, e.g. {@code values -> api.create(values)}.
     */
    public interface Service<Response> {
        Observable<Response> get(Map<String, Object> values);
    }

    /**
     * A value key whose images are uploaded, and the Uploader.Prefix folder they go to.
     */
    public static class ImageKey {
        private final String key;
        private final String prefix;

        private ImageKey(String key, String prefix) {
            this.key = key;
            this.prefix = prefix;
        }

        public static ImageKey instance(String key, String prefix) {
            return new ImageKey(key, prefix);
        }

        public String getKey() {
            return key;
        }

        public String getPrefix() {
            return prefix;
        }
    }

    /**
     * Uploads, then submits, with a progress dialog on the context until the request ends.
     * <p>
     * The values are copied first, so the caller's map keeps its images. A key with no value, or
     * a value that holds no Image, is left as it is. For the others, {@code upLoadImageFinished}
     * (when given) writes the uploaded images into the copy; without it the key gets the uploaded
     * images as a JSON array of {extName, fileName, name}. An upload or request error ends the
     * submission with CommonSubscribe's error message, and {@code succeed} is not called.
     *
     * @param progressPage kept for the callers' signature: every value gives the same progress
     *                     dialog
     */
    public static <Response> void submit(@NonNull Context context, @NonNull Map<String, Object> values,
                                         @NonNull Service<Response> service, @NonNull Consumer<Response> succeed,
                                         int progressPage, BaseSubmiter.IUpLoadImageFinished upLoadImageFinished,
                                         ImageKey... imageKeys) {
        final Map<String, Object> serverValues = new HashMap<>(values);
        final Gson gson = new Gson();

        Observable.fromIterable(Arrays.asList(imageKeys))
                .filter(imageKey -> images(serverValues.get(imageKey.getKey())) != null)
                // One key after the other, so the callbacks below see the keys in the given order.
                .concatMap(imageKey -> Uploader.defaultLoader()
                        .upload(context, imageKey.getPrefix(), images(serverValues.get(imageKey.getKey())))
                        .map(serverImages -> new UploadImageEntity(imageKey.getKey(), serverImages)))
                .toList()
                .toObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(entities -> {
                    for (UploadImageEntity entity : entities) {
                        if (upLoadImageFinished != null) {
                            upLoadImageFinished.onFinish(serverValues, entity);
                        } else {
                            serverValues.put(entity.getKey(), gson.toJson(entity.getImages()));
                        }
                    }
                    return service.get(serverValues);
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(CommonSubscribe.newInstance(context, succeed));
    }

    /**
     * The images held by a value: a single Image, or the Images of a list. Null when the value
     * holds none.
     */
    private static List<Image> images(Object value) {
        List<Image> images = new ArrayList<>();
        if (value instanceof Image) {
            images.add((Image) value);
        } else if (value instanceof List) {
            for (Object item : (List<?>) value) {
                if (item instanceof Image) {
                    images.add((Image) item);
                }
            }
        }
        return images.isEmpty() ? null : images;
    }
}
