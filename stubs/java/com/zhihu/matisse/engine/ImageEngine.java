package com.zhihu.matisse.engine;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

/**
 * Stand-in for Matisse's image loading hook: how the picker shows a picture in its grid.
 */
public interface ImageEngine {

    /**
     * Shows uri in imageView as a square thumbnail of resize × resize pixels.
     */
    void loadThumbnail(Context context, int resize, ImageView imageView, Uri uri);
}
