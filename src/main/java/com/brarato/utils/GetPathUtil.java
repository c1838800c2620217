/*
 * Turns a content or document Uri into a file path by reading the MediaStore DATA column. The
 * strategy depends on the SDK level: a plain query, a CursorLoader, or DocumentsContract id
 * parsing. Each lookup returns null when no row is found.
 */
package com.brarato.utils;

import android.annotation.TargetApi;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.support.v4.content.CursorLoader;

/**
 * URI to file(GET Path From URI)
 */
public class GetPathUtil {

    /**
     * Falls back to the Uri's own path when the resolver returns no cursor. Returns null when the
     * DATA column is absent or the cursor is empty. The finally block closes the cursor on every
     * path.
     */
    public static String getRealPathFromURI(Context context, Uri contentUri) {
        Cursor cursor = context.getContentResolver().query(contentUri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (null == cursor) {
            return contentUri.getPath();
        }
        String path = null;
        try {
            int index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
            if (index != -1 && cursor.moveToFirst()) {
                path = cursor.getString(index);
            }
        } finally {
            cursor.close();
        }
        return path;
    }


    /**
     * Levels below 11 use a direct query, 11 to 18 use a CursorLoader, and 19 and up go through
     * the document-aware lookup.
     */
    public static String getRealPathFromUri(Context context, Uri uri) {
        int sdkVersion = Build.VERSION.SDK_INT;
        if (sdkVersion < 11) {
            return getRealPathFromUri_BelowApi11(context, uri);
        }
        if (sdkVersion < 19) {
            return getRealPathFromUri_Api11To18(context, uri);
        } else {
            return getRealPathFromUri_AboveApi19(context, uri);
        }
    }

    public static String getRealPathFromURI2(Context context, Uri contentUri) {
        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor cursor = context.getContentResolver().query(contentUri, proj,
                null, null, null);
        String result = null;
        // getColumnIndexOrThrow throws IllegalArgumentException if the DATA column is not in the
        // result, unlike the -1 check used in getRealPathFromURI.
        if (cursor.moveToFirst()) {
            int column_index = cursor
                  .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            result = cursor.getString(column_index);
        }
        cursor.close();
        return result;
    }

    /**
     * Android 4.4.4（API level 19）
     * 及以上版本，选择图片时返回的uri为content://开头的视为常规模
     * 该模式返回的uri为一个path，需要再次解析为文件名来作为图片的真实路径。
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private static String getRealPathFromUri_AboveApi19(Context context, Uri uri) {
        String filePath = null;
        // Only document Uris carry a "type:id" document id; any other Uri, or an id without a
        // colon, is resolved by the generic query.
        if (!DocumentsContract.isDocumentUri(context, uri)) {
            return getRealPathFromURI(context, uri);
        }
        String wholeID = DocumentsContract.getDocumentId(uri);
        int colon = wholeID.indexOf(':');
        if (colon < 0) {
            return getRealPathFromURI(context, uri);
        }

        // 使用':'分割
        String id = wholeID.substring(colon + 1);

        String[] projection = {MediaStore.Images.Media.DATA};
        String selection = MediaStore.Images.Media._ID + "=?";
        String[] selectionArgs = {id};

        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                projection, selection, selectionArgs, null);
        int columnIndex = cursor.getColumnIndex(projection[0]);

        if (cursor.moveToFirst()) {
            filePath = cursor.getString(columnIndex);
        }
        cursor.close();
        return filePath;
    }

    /**
     * Android 4.4.4（API level 19）
     * 以下版本，选择图片时返回的uri为content://开头的常规模
     * 该模式返回的uri为一个path，需要再次解析为文件名来作为图片的真实路径。
     */
    private static String getRealPathFromUri_Api11To18(Context context, Uri uri) {
        String filePath = null;
        String[] projection = {MediaStore.Images.Media.DATA};

        CursorLoader loader = new CursorLoader(context, uri, projection, null, null, null);
        // loadInBackground runs the query on the calling thread and returns its cursor directly.
        Cursor cursor = loader.loadInBackground();

        if (cursor != null) {
            cursor.moveToFirst();
            filePath = cursor.getString(cursor.getColumnIndex(projection[0]));
            cursor.close();
        }
        return filePath;
    }

    /**
     * Android 4.4.4（API level 19）
     * 以下版本，选择图片时返回的uri为content://开头的常规模
     * 该模式返回的uri为一个path，需要再次解析为文件名来作为图片的真实路径。
     */
    private static String getRealPathFromUri_BelowApi11(Context context, Uri uri) {
        String filePath = null;
        String[] projection = {MediaStore.Images.Media.DATA};

        Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);
        if (cursor != null) {
            cursor.moveToFirst();
            filePath = cursor.getString(cursor.getColumnIndex(projection[0]));
            cursor.close();
        }
        return filePath;
    }
}
