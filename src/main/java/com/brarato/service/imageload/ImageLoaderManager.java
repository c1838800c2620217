package com.brarato.service.imageload;

import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.ViewTarget;

/**
 * Loads remote images into views through Glide. Options name the view and the url; an
 * ImageView gets the image as its content, any other view as its background.
 */
public class ImageLoaderManager {

    private static final ImageLoaderManager INSTANCE = new ImageLoaderManager();

    private ImageLoaderManager() {
    }

    public static ImageLoaderManager getInstance() {
        return INSTANCE;
    }

    /**
     * Options that load url into view with no placeholder.
     */
    public static Options getDefaultOptions(View view, String url) {
        return new Options(view, url);
    }

    /**
     * Starts the load. A null or empty url clears the view's image instead.
     */
    public void showImage(Options options) {
        View view = options.view;
        if (view instanceof ImageView) {
            ImageView imageView = (ImageView) view;
            if (options.url == null || options.url.isEmpty()) {
                Glide.clear(imageView);
                imageView.setImageDrawable(null);
                return;
            }
            // No cross-fade: round image views cannot draw a transition drawable.
            Glide.with(view.getContext()).load(options.url).dontAnimate().into(imageView);
        } else {
            if (options.url == null || options.url.isEmpty()) {
                Glide.clear(view);
                view.setBackground(null);
                return;
            }
            Glide.with(view.getContext()).load(options.url).dontAnimate()
                    .into(new ViewTarget<View, GlideDrawable>(view) {
                        @Override
                        public void onResourceReady(GlideDrawable resource,
                                                    GlideAnimation<? super GlideDrawable> glideAnimation) {
                            this.view.setBackground(resource);
                        }
                    });
        }
    }

    /**
     * What to load and where.
     */
    public static class Options {
        final View view;
        final String url;

        Options(View view, String url) {
            this.view = view;
            this.url = url;
        }
    }
}
