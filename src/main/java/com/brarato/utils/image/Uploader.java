/*
 * Uploads images to Qiniu storage. Each upload fetches an upload token from UploaderService,
 * prepares a local file from the image, sends the file through a shared UploadManager and maps the
 * JSON response to a ServerImage. The shared instance is built lazily and rebuilt after
 * setUploadHost, so host and HTTPS choice are fixed per instance. The list upload runs images one
 * after another, passes through those that already have a server counterpart, and keeps input
 * order. The UploadImage batch starts uploads without returning results.
 */
package com.brarato.utils.image;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;

import com.qiniu.android.common.FixedZone;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UploadManager;
import com.brarato.R;
import com.brarato.service.api.UploaderService;
import com.brarato.service.model.BaseHttpMethod;
import com.brarato.utils.AssetUriParser;
import com.brarato.utils.FileUtils;

import io.reactivex.Observable;
import io.reactivex.annotations.Nullable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import org.json.JSONObject;

import top.zibin.luban.InputStreamProvider;
import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public class Uploader {

    private UploaderService service;
    private UploadManager uploadManager;

    /**
     * The field is volatile so that the double-checked creation in defaultLoader publishes a fully
     * built instance to other threads.
     */
    private static volatile Uploader defaultLoader = null;

    /** Upload host ("host:port", plain http) used instead of Qiniu's fixed zone when set. */
    private static String uploadHost = null;

    /** Points the uploads at this host (null: Qiniu's zone0 again); the next defaultLoader() uses it. */
    public static void setUploadHost(String host) {
        // This locks the same monitor as defaultLoader, so a reset cannot interleave with a build
        // in progress. Clearing the instance makes the next call build a new one with the new
        // host.
        synchronized (BaseHttpMethod.class) {
            uploadHost = host;
            defaultLoader = null;
        }
    }

    public Uploader() {
        // Only the token service is set here. uploadManager stays null unless the instance comes
        // from defaultLoader, so uploads need that instance.
        this.service = BaseHttpMethod.getInstance().create(UploaderService.class);
    }

    public static Uploader defaultLoader() {
        if (defaultLoader == null) {
            synchronized (BaseHttpMethod.class) {
                if (defaultLoader == null) {
                    Uploader loader = new Uploader();

                    // Files above 128 KB go in 128 KB chunks. Without a custom host, uploads use
                    // HTTPS to Qiniu's zone0; with one, they use plain HTTP to that single host.
                    Configuration configuration = new Configuration.Builder()
                            .chunkSize(128 * 1024)        // 分片上传时，每片的大小
                            .putThreshhold(128 * 1024)    // 启用分片上传阀值
                            .connectTimeout(10)        // 链接超时
                            .useHttps(uploadHost == null)        // 是否使用https上传域名
                            .responseTimeout(60)    // 服务器响应超时
                            .zone(uploadHost == null ? FixedZone.zone0 : new FixedZone(new String[]{uploadHost}))
                            .build();

                    loader.uploadManager = new UploadManager(configuration);
                    // The loader is published only after uploadManager is set, so no thread sees a
                    // half-configured loader.
                    defaultLoader = loader;
                }
            }
        }

        return defaultLoader;
    }

    /**
     * These values serve as publicKey, the first path segment of uploaded object keys. building
     * and apt_common hold the same value.
     */
    public static class Prefix {
        public static String apt_common = "apt_common";
        public static String roomShare = "rent_image";
        public static String room = "room_image";
        public static String house = "house_image";
        public static String certifs = "certifs_photo";
        public static String contract = "contract_photo";
        public static String avatar = "user_photo";
        public static String billproof = "bill_proof";
        public static String building = "apt_common";

    }

    @NonNull
    public Observable<List<ServerImage>> upload(Context context, String publicKey, List<Image> images) {
        return Observable.fromIterable(images)
                .concatMap(image -> {
                    ServerImage serverImage = image.server();
                    if (serverImage != null) {
                        return Observable.just(serverImage);
                    }

                    return uploadImageToQiNiu3(context, image, publicKey).observeOn(Schedulers.io());
                })
                .toList()
                .toObservable()
                .subscribeOn(Schedulers.io());
    }

    /**
     * Each image gets its own subscription, and failures only reach the log; the method returns at
     * once. Each UploadImage needs a non-null ServerImage.
     */
    public void upload(Context context, List<UploadImage> images) {
        Log.e("wsl", images.size() + "张图片");
        for (UploadImage upload : images) {
            uploadImageToQiNiu2(context, upload.getImage(), upload.getServerImage().getName());
        }
    }

    @NonNull
    public Observable<List<ServerImage>> upload(Context context, String publicKey, Image... images) {
        return upload(context, publicKey, Arrays.asList(images));
    }


    private void uploadImageToQiNiu2(Context context, Image image, String name) {

        // The bitmap is requested at 800x600 and saved to a cache file before the upload.
        Observable<Bitmap> bitmapObservable = image.loadBitmap(context, 800, 600);

        service.getQiNiuToken()
                .subscribeOn(Schedulers.io())
                .zipWith(bitmapObservable, (uploadTokenResponse, bitmap) ->
                        createUploadableImage(bitmap, uploadTokenResponse.getUptoken())
                )
                .filter(UploadEntity::isValid)
                .concatMap(uploadable -> Observable.create(emitter -> {

                    // Disposing the stream deletes the cached file.
                    emitter.setDisposable(new Disposable() {
                        @Override
                        public void dispose() {
                            FileUtils.deleteImageCache(uploadable.getFilePath());
                        }

                        @Override
                        public boolean isDisposed() {

                            return FileUtils.isExists(uploadable.getFilePath());
                        }
                    });

                    // The object key is the given name as it is, with no prefix and no random
                    // part.
                    uploadManager.put(uploadable.getFilePath(), name, uploadable.getToken(), (key, info, res) -> {
                        if (info.isOK()) {
                            emitter.onNext(res);
                            emitter.onComplete();
                        } else {
                            Log.e("wsl", "error: " + info.error);
                            emitter.onError(new Error(info.error));
                        }
                    }, null);
                })).observeOn(Schedulers.io())
                .subscribe(res -> {
                }, throwable -> Log.e("wsl", throwable.toString()));


    }


    @Nullable
    private Observable<ServerImage> uploadImageToQiNiu(Context context, Image image, String publicKey) {

        // Without permission to write external storage, the stream fails at once with a localized
        // message, before any token request.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            return Observable.error(new Exception(context.getString(R.string.permission_external_storage_neverAskAgain)));
        }

        Observable<Bitmap> bitmapObservable = image.loadBitmap(context, 800, 600);

        return service.getQiNiuToken()
                .zipWith(bitmapObservable, (uploadTokenResponse, bitmap) ->
                        createUploadableImage(bitmap, uploadTokenResponse.getUptoken())
                )
                .subscribeOn(Schedulers.io())
                .filter(UploadEntity::isValid)
                .concatMap(uploadable -> Observable.<JSONObject>create(emitter -> {

                    emitter.setDisposable(new Disposable() {
                        @Override
                        public void dispose() {
                            FileUtils.deleteImageCache(uploadable.getFilePath());
                        }

                        @Override
                        public boolean isDisposed() {

                            return FileUtils.isExists(uploadable.getFilePath());
                        }
                    });

                    // The key is publicKey, a slash, a random UUID and ".png". With Prefix.avatar
                    // it starts with "user_photo/", so keys never collide between uploads.
                    String fileName = publicKey + "/" + UUID.randomUUID().toString() + ".png";

                    uploadManager.put(uploadable.getFilePath(), fileName, uploadable.getToken(), (key, info, res) -> {
                        if (info.isOK()) {
                            emitter.onNext(res);
                            emitter.onComplete();
                        } else {
                            emitter.onError(new Error(info.error));
                        }
                    }, null);
                }))
                .map(ServerImage.Companion::imageFromUploadResponse);
    }

    @Nullable
    private Observable<ServerImage> uploadImageToQiNiu3(Context context, Image image, String publicKey) {

        // This has the same permission check as uploadImageToQiNiu.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            return Observable.error(new Exception(context.getString(R.string.permission_external_storage_neverAskAgain)));
        }

        return service.getQiNiuToken()
                .zipWith(compressImage(context, image), (uploadTokenResponse, file) -> new UploadEntity(uploadTokenResponse.getUptoken(), file.getPath()))
                .subscribeOn(Schedulers.io())
                .filter(UploadEntity::isValid)
                .concatMap(uploadable -> Observable.<JSONObject>create(emitter -> {

                    emitter.setDisposable(new Disposable() {
                        @Override
                        public void dispose() {
                            FileUtils.deleteImageCache(uploadable.getFilePath());
                        }

                        @Override
                        public boolean isDisposed() {

                            return FileUtils.isExists(uploadable.getFilePath());
                        }
                    });

                    String fileName = publicKey + "/" + UUID.randomUUID().toString() + ".png";

                    uploadManager.put(uploadable.getFilePath(), fileName, uploadable.getToken(), (key, info, res) -> {
                        if (info.isOK()) {
                            Log.e("wsl", "上传成功--------");
                            emitter.onNext(res);
                            emitter.onComplete();
                        } else {
                            emitter.onError(new Error(info.error));
                        }
                    }, null);
                }))
                .map(ServerImage.Companion::imageFromUploadResponse);
    }

    /**
     * Only a UriImage is accepted here; any other Image type throws ClassCastException.
     */
    private Observable<File> compressImage(Context context, Image image) {

        UriImage uriImage = (UriImage) image;
        // Compressed output goes into the cache directory that FileUtils creates.
        File file = new File(FileUtils.createCacheDirectory());

        return Observable.<File>create(emitter -> Luban.with(context)
                .load(new InputStreamProvider() {

                    Uri uri = uriImage.getUri();

                    @Override
                    public InputStream open() throws IOException {
                        // Asset URIs are read through the app's AssetManager; all other URIs are
                        // read through the content resolver.
                        if (AssetUriParser.isAssetUri(uri)) {
                            String assetPath = AssetUriParser.toAssetPath(uri);
                            AssetManager assets = context.getApplicationContext().getAssets();
                            return assets.open(assetPath);
                        }
                        return context.getContentResolver().openInputStream(uri);
                    }

                    @Override
                    public String getPath() {
                        return uri.getPath();
                    }
                })
                .setTargetDir(file.getPath())
                .filter(path -> {
                    // Only non-empty paths that do not end in ".gif", checked without regard to
                    // case, pass this compression filter.
                    return !TextUtils.isEmpty(path) && !path.toLowerCase().endsWith(".gif");
                })
                .setCompressListener(new OnCompressListener() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(File cache) {
                        // The file that Luban reports is emitted once, and then the stream
                        // completes.
                        emitter.onNext(cache);
                        emitter.onComplete();
                    }

                    @Override
                    public void onError(Throwable e) {

                        // If compression fails, the image is decoded at 800x600 and saved to the
                        // cache instead, so the upload still goes ahead. Only a failure of this
                        // fallback fails the stream.
                        try {
                            image.loadBitmap(context, 800, 600)
                                    .subscribeOn(Schedulers.io())
                                    .subscribe(resource -> {

                                        String name = FileUtils.saveImageToCacheDirectory(resource);
                                        emitter.onNext(new File(name));
                                        emitter.onComplete();

                                    }, throwable -> emitter.onError(throwable));
                        } catch (Exception e1) {
                            Log.e("wsl", e1.toString());
                            emitter.onError(e1);
                        }
                    }
                }).launch())
                .observeOn(Schedulers.io());

    }

    @NonNull
    private UploadEntity createUploadableImage(Bitmap bitmap, String token) {

        // The bitmap is saved to the cache directory. A null path makes the entity invalid, and
        // the filter then drops it.
        String cache = FileUtils.saveImageToCacheDirectory(bitmap);

        return new UploadEntity(token, cache);
    }


}
