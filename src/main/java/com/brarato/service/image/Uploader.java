/*
 * Uploads images to cloud storage through a lazily built shared instance that holds a configured
 * UploadManager. For each image it requests an upload token from the service and turns the image
 * into a local cache file, either compressed by Luban or saved from an 800×600 bitmap. It then
 * puts that file under a storage key and deletes the cache file once the put finishes. The list
 * upload keeps input order, passes through images that are already on the server, and collects
 * ServerImage results. The batch upload starts independent uploads with caller-given keys and only
 * logs their outcomes.
 */
package com.brarato.service.image;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;

import com.qiniu.android.common.FixedZone;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UploadManager;
import com.brarato.R;
import com.brarato.service.model.BaseHttpMethod;
import com.brarato.utils.AssetUriParser;
import com.brarato.utils.FileUtils;
import com.brarato.utils.image.Image;
import com.brarato.utils.image.ServerImage;
import com.brarato.utils.image.UriImage;
import com.brarato.service.api.UploaderService;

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
    /**
     * This field is volatile so the double-checked lock below never publishes a loader that is
     * only partly built.
     */
    private static volatile Uploader defaultLoader;
    /**
     * Supplies the upload token used by every upload chain.
     */
    private UploaderService service = BaseHttpMethod.getInstance().create(UploaderService.class);
    private UploadManager uploadManager;

    public static Uploader defaultLoader() {
        if (defaultLoader == null) {
            // The second null check stops two threads that both passed the first one from each
            // building a loader.
            synchronized (BaseHttpMethod.class) {
                if (defaultLoader == null) {
                    Uploader loader = new Uploader();

                    // Chunk size and put threshold are both 256 × 512 = 131,072 bytes.
                    Configuration configuration = new Configuration.Builder()
                            .chunkSize(256 * 512)
                            .putThreshhold(256 * 512)
                            .connectTimeout(10)
                            .useHttps(true)
                            .responseTimeout(60)
                            .zone(FixedZone.zone0)
                            .build();
                    loader.uploadManager = new UploadManager(configuration);
                    // The loader is assigned only after uploadManager is set, so other threads
                    // always see a loader with its manager.
                    defaultLoader = loader;
                }
            }
        }
        return defaultLoader;
    }

    /**
     * @param image 需要上传到服务器的图片
     * @return 返回一个直接可以发送到服务器的对象，已经在服务器上的图片直接返回，其余图片压缩后上传。
     */
    @NonNull
    public Observable<List<ServerImage>> upload(Context context, String keyPrefix, List<Image> image) {
        // concatMap handles one image at a time, so positions in the result match the input order.
        // An empty list yields an empty result, and one failed image fails the whole list.
        return Observable.fromIterable(image).concatMap(image1 -> {
            // An image already on the server skips the token request and the upload.
            ServerImage fromServer = image1.server();
            if (fromServer != null) {
                return Observable.just(fromServer);
            } else {
                return uploadImageToQiNiu3(context, image1, keyPrefix).observeOn(Schedulers.io());
            }
        }).toList().toObservable().subscribeOn(Schedulers.io());
    }

    /**
     * Each image subscribes its own chain, so this returns at once, the uploads run concurrently,
     * and errors reach only the log. Every element must have a non-null server image.
     */
    public void upload(Context context, List<UploadImage> uploadImages) {
        //将原来的图片路径和最终生成的服务器路径放到一起统一上传
        Log.e("wsl", uploadImages.size() + "张图片");
        for (UploadImage uploadImage : uploadImages) {
            // The server image's name is passed as the full storage key, not as a prefix.
            uploadImageToQiNiu2(context, uploadImage.getImage(), uploadImage.getServerImage().getName());
        }
    }

    @NonNull
    public Observable<List<ServerImage>> upload(Context context, String keyPrefix, Image... image) {
        return upload(context, keyPrefix, Arrays.asList(image));
    }

    private void uploadImageToQiNiu2(Context context, Image image, String keyPrefix) {
        // The image is always loaded at 800×600 for this path.
        Observable<Bitmap> loadBitmap = image.loadBitmap(context, 800, 600);
        // zip waits for both the token and the bitmap, then writes the bitmap to a cache file
        // paired with the token.
        service.getQiNiuToken()
                .subscribeOn(Schedulers.io())
                .zipWith(loadBitmap, (qiNiuTokenResponse, bitmap) -> createUploadableImage(bitmap, qiNiuTokenResponse.getUptoken()))
                .filter(UploadEntity::isValid)
                .concatMap(imageInfo -> Observable.create(emitter -> {
                    // RxJava disposes the emitter after onComplete or onError, so the cache file
                    // is deleted after success, failure or cancellation.
                    emitter.setDisposable(new Disposable() {
                        @Override
                        public void dispose() {
                            //删除缓存图片
                            FileUtils.deleteImageCache(imageInfo.getFilePath());
                        }

                        @Override
                        public boolean isDisposed() {
                            return FileUtils.isExists(imageInfo.getFilePath());
                        }
                    });
                    //七牛回调
                    uploadManager.put(imageInfo.getFilePath(), keyPrefix, imageInfo.getToken(), (key, info, response) -> {
                        if (info.isOK()) {
                            //上传成功
                            emitter.onNext(response);
                            emitter.onComplete();
                        } else {
                            Log.e("wsl", "error: " + info.error);
                            // Upload errors travel as an Error to the subscriber below, which only
                            // logs them.
                            emitter.onError(new Error(info.error));
                        }
                    }, null);
                }))
                .observeOn(Schedulers.io()).subscribe(response -> {
                }, throwable -> Log.e("wsl", throwable.toString()));
    }

    @Nullable
    private Observable<ServerImage> uploadImageToQiNiu(Context context, Image image, String keyPrefix) {
        // Without write-external-storage permission, the chain fails with a localized message
        // before any token is requested.
        int hasPermission = ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (hasPermission != PackageManager.PERMISSION_GRANTED) {
            return Observable.error(new Exception(context.getString(R.string.permission_external_storage_neverAskAgain)));
        }

        // Same flow as the batch upload, but it builds a random key and maps the response to a
        // ServerImage.
        Observable<Bitmap> loadBitmap = image.loadBitmap(context, 800, 600);
        return service.getQiNiuToken()
                .zipWith(loadBitmap, (qiNiuTokenResponse, bitmap) -> createUploadableImage(bitmap, qiNiuTokenResponse.getUptoken()))
                .subscribeOn(Schedulers.io())
                .filter(UploadEntity::isValid)
                .concatMap(imageInfo -> Observable.<JSONObject>create(emitter -> {
                    emitter.setDisposable(new Disposable() {
                        @Override
                        public void dispose() {
                            //删除缓存图片
                            FileUtils.deleteImageCache(imageInfo.getFilePath());
                        }

                        @Override
                        public boolean isDisposed() {
                            return FileUtils.isExists(imageInfo.getFilePath());
                        }
                    });
                    // The key is the prefix, a slash, a random UUID and ".png", e.g.
                    // "room_image/<uuid>.png".
                    String key = keyPrefix + "/" + UUID.randomUUID().toString() + ".png";

                    //七牛回调
                    uploadManager.put(imageInfo.getFilePath(), key, imageInfo.getToken(), (key1, info, response) -> {
                        if (info.isOK()) {
                            //上传成功
                            emitter.onNext(response);
                            emitter.onComplete();
                        } else {
                            emitter.onError(new Error(info.error));
                        }
                    }, null);
                })).map(ServerImage.Companion::imageFromUploadResponse);
    }

    @Nullable
    private Observable<ServerImage> uploadImageToQiNiu3(Context context, Image image, String keyPrefix) {
        int hasPermission = ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (hasPermission != PackageManager.PERMISSION_GRANTED) {
            return Observable.error(new Exception(context.getString(R.string.permission_external_storage_neverAskAgain)));
        }

        // Differs from the path above in taking its upload file from compressImage instead of a
        // raw bitmap.
        return service.getQiNiuToken()
                .zipWith(compressImage(context, image), (qiNiuTokenResponse, file) -> new UploadEntity(qiNiuTokenResponse.getUptoken(), file.getPath()))
                .subscribeOn(Schedulers.io())
                .filter(UploadEntity::isValid)
                .concatMap(imageInfo -> Observable.<JSONObject>create(emitter -> {
                    // Deletes the compressed file, or the fallback bitmap file, once the put ends.
                    emitter.setDisposable(new Disposable() {
                        @Override
                        public void dispose() {
                            //删除压缩图片
                            FileUtils.deleteImageCache(imageInfo.getFilePath());
                        }

                        @Override
                        public boolean isDisposed() {
                            return FileUtils.isExists(imageInfo.getFilePath());
                        }
                    });
                    // Uses the same random-key scheme, so repeated uploads of one image never
                    // share a key.
                    String key = keyPrefix + "/" + UUID.randomUUID().toString() + ".png";

                    //七牛回调
                    uploadManager.put(imageInfo.getFilePath(), key, imageInfo.getToken(), (key1, info, response) -> {
                        if (info.isOK()) {
                            //上传成功
                            Log.e("wsl", "上传成功--------");
                            emitter.onNext(response);
                            emitter.onComplete();
                        } else {
                            emitter.onError(new Error(info.error));
                        }
                    }, null);
                })).map(ServerImage.Companion::imageFromUploadResponse);
    }

    private Observable<File> compressImage(Context context, Image image) {
        // Only UriImage is accepted, and any other Image type makes this cast throw, which fails
        // the upload.
        UriImage uriImage = (UriImage) image;
        // The cache directory is set up when the Observable is built, not when it is subscribed.
        File cacheDir = new File(FileUtils.createCacheDirectory());

        // Emissions come only from the compress listener below, which emits one file or one error.
        return Observable.<File>create(e -> Luban.with(context)
                .load(new InputStreamProvider() {
                    final Uri uri = uriImage.getUri();

                    @Override
                    public InputStream open() throws IOException {
                        // Asset URIs are read from the app's assets, and all other URIs through
                        // the ContentResolver.
                        if (AssetUriParser.isAssetUri(uri)) {
                            String assetPath = AssetUriParser.toAssetPath(uri);
                            return context.getApplicationContext().getAssets().open(assetPath);
                        }
                        return context.getContentResolver().openInputStream(uri);
                    }

                    @Override
                    public String getPath() {
                        return uri.getPath();
                    }
                })
                .setTargetDir(cacheDir.getPath())
                .filter(path -> {
                    // Luban does not compress paths rejected here, such as an empty path or one
                    // ending in ".gif" in any letter case.
                    if (!TextUtils.isEmpty(path)) {
                        return !(path.toLowerCase().endsWith(".gif"));
                    }
                    return false;
                })
                .setCompressListener(new OnCompressListener() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(File file) {
                        // Emitting exactly one file lets the zip upstream pair it with the single
                        // token.
                        e.onNext(file);
                        e.onComplete();
                    }

                    @Override
                    public void onError(Throwable ex) {
                        //压缩失败时改为加载bitmap并保存到缓存目录
                        try {
                            // As a fallback, the image is loaded at 800×600 and saved to the cache
                            // directory, and that file is emitted. A failed load is passed on as
                            // the error.
                            image.loadBitmap(context, 800, 600)
                                    .subscribeOn(Schedulers.io())
                                    .subscribe(bitmap -> {
                                        String filePath = FileUtils.saveImageToCacheDirectory(bitmap);
                                        e.onNext(new File(filePath));
                                        e.onComplete();
                                    }, throwable -> e.onError(throwable));
                        } catch (Exception exx) {
                            Log.e("wsl", exx.toString());
                            // A synchronous failure in starting the fallback also ends the stream
                            // with an error.
                            e.onError(exx);
                        }
                    }
                }).launch()).observeOn(Schedulers.io());
    }

    @NonNull
    private UploadEntity createUploadableImage(Bitmap bitmap, String token) {
        // If the save fails to produce a path, the entity is invalid and the upload filter drops
        // it.
        String filePath = FileUtils.saveImageToCacheDirectory(bitmap);
        return new UploadEntity(token, filePath);
    }

    /**
     * Storage key prefixes by image category; building and apt_common share "apt_common", so both
     * land under one prefix.
     */
    public static class Prefix {
        public static String avatar = "user_photo";
        public static String certifs = "certifs_photo";
        public static String room = "room_image";       //房间
        public static String apt_common = "apt_common";
        public static String contract = "contract_photo";
        public static String building = "apt_common";  //房间以外的区域
        public static String billproof = "bill_proof";
        public static String house = "house_image";     //房源
        public static String roomShare = "rent_image";  //房间分享促租图
    }
}
