package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

/**
 * Stand-in for Banner 1.4's image loader: the Banner creates one ImageView per page and asks the
 * loader to show that page's item in it.
 */
public abstract class ImageLoader {

    /**
     * @param path the item from the list given to Banner.setImages
     */
    public abstract void displayImage(Context context, Object path, ImageView imageView);
}
