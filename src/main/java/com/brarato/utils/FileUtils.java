/*
 * Builds paths under a "brarato" folder at the root of external storage, makes the cache and file
 * subfolders when they are needed, and saves, checks and deletes files there. Cached images are
 * named after the current time in milliseconds. getImageContentUri and getPathFromUri map between
 * files and MediaStore entries through the DATA column: the first looks up a row by path, or
 * inserts one, and the second reads a path back from a Uri.
 */
package com.brarato.utils;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * 应用在外部存储上的目录与文件：brarato/cache/ 放上传前的临时图片，brarato/file/ 放普通文件
 * （如首页数据缓存）。另有图片文件与媒体库 content Uri 之间的互转。
 */
public class FileUtils {

    private static final String ROOT_DIR = "brarato";
    private static final String CACHE_DIR = "cache";
    private static final String FILE_DIR = "file";

    private FileUtils() {
    }

    private static File rootDir() {
        return new File(Environment.getExternalStorageDirectory(), ROOT_DIR);
    }

    /**
     * 图片缓存目录的路径，不存在时创建。
     */
    public static String createCacheDirectory() {
        File dir = new File(rootDir(), CACHE_DIR);
        if (!dir.exists()) {
            // mkdirs also creates the brarato parent folder when it does not exist yet.
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    /**
     * 普通文件目录的路径（以 "/" 结尾，可直接拼文件名），不存在时创建。
     */
    public static String getFileDirPath() {
        File dir = new File(rootDir(), FILE_DIR);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // The trailing separator lets callers append a file name directly; the path from
        // createCacheDirectory has none.
        return dir.getAbsolutePath() + File.separator;
    }

    /**
     * 把图片以 JPEG 保存到缓存目录，返回文件路径；保存失败返回 null。
     */
    public static String saveImageToCacheDirectory(Bitmap bitmap) {
        File file = new File(createCacheDirectory(), System.currentTimeMillis() + ".jpg");
        try (OutputStream out = new FileOutputStream(file)) {
            // compress gives false when the bitmap can't be written as JPEG at quality 90; that
            // case and an IOException both reach the delete below, after try-with-resources has
            // closed the stream.
            if (bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out)) {
                return file.getAbsolutePath();
            }
        } catch (IOException e) {
            LogUtil.e("FileUtils", e.toString());
        }
        // Removes a partly written file, so a failed save leaves nothing in the cache folder.
        file.delete();
        return null;
    }

    /**
     * 删除一张缓存图片。
     */
    public static void deleteImageCache(String path) {
        if (path == null) {
            return;
        }
        File file = new File(path);
        // isFile is false for folders and for paths that don't exist, so this never deletes a
        // folder.
        if (file.isFile()) {
            file.delete();
        }
    }

    public static boolean isExists(String path) {
        return path != null && new File(path).exists();
    }

    /**
     * 清空图片缓存目录。
     */
    public static void deleteCacheDir() {
        deleteRecursively(new File(rootDir(), CACHE_DIR));
    }

    private static void deleteRecursively(File file) {
        // listFiles gives null for plain files and missing paths, which stops the recursion; the
        // cache folder itself is deleted too, and the next createCacheDirectory makes it again.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        file.delete();
    }

    /**
     * 图片文件对应的媒体库 content Uri；媒体库中还没有时先登记进去。
     */
    public static Uri getImageContentUri(Context context, File imageFile) {
        String filePath = imageFile.getAbsolutePath();
        ContentResolver resolver = context.getContentResolver();
        // DATA must match the absolute path exactly; try-with-resources closes the cursor even on
        // the early return inside.
        try (Cursor cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID},
                MediaStore.Images.Media.DATA + "=? ",
                new String[]{filePath}, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                long id = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID));
                return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
            }
        }
        // A path that isn't on disk is not added to the media store, and the caller gets null
        // instead of a Uri.
        if (!imageFile.exists()) {
            return null;
        }
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, filePath);
        // The new row holds only the path; insert can return null if the provider refuses the row.
        return resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    /**
     * Uri 对应的文件路径：file Uri 直接取路径，content Uri 从 DATA 列读取；读不到返回 null。
     */
    public static String getPathFromUri(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            try (Cursor cursor = context.getContentResolver().query(uri,
                    new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    int index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                    // getColumnIndex gives -1 when the result has no DATA column, and the method
                    // then returns null.
                    if (index >= 0) {
                        return cursor.getString(index);
                    }
                }
            }
        }
        // Uris with any other scheme, such as http, also give null.
        return null;
    }
}
