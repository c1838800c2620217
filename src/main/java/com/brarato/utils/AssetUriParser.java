/*
 * Tells whether a Uri is a file Uri whose path begins with the assets prefix, and cuts that prefix
 * off; toAssetPath assumes isAssetUri already returned true, since it reads the path without a
 * null or prefix check.
 */
package com.brarato.utils;

import android.net.Uri;

/**
 * 识别指向应用 assets 的 Uri（file:///android_asset/...），并取出 AssetManager 可打开的相对路径。
 */
public class AssetUriParser {

    private static final String ASSET_PREFIX = "/android_asset/";

    private AssetUriParser() {
    }

    public static boolean isAssetUri(Uri uri) {
        return uri != null
                && "file".equals(uri.getScheme())
                && uri.getPath() != null
                && uri.getPath().startsWith(ASSET_PREFIX);
    }

    /**
     * file:///android_asset/img/a.png → "img/a.png"。
     */
    public static String toAssetPath(Uri uri) {
        return uri.getPath().substring(ASSET_PREFIX.length());
    }
}
