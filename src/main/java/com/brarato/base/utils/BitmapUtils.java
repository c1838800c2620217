package com.brarato.base.utils;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/**
 * Bitmap helpers.
 */
public class BitmapUtils {

    private BitmapUtils() {
    }

    /**
     * JPEG bytes of the bitmap no larger than maxBytes (e.g. 128000 for a share thumbnail). The
     * quality is lowered first; if that is not enough the image is scaled down step by step.
     */
    public static byte[] compressBmp(Bitmap bitmap, int maxBytes) {
        Bitmap current = bitmap;
        while (true) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            int quality = 100;
            current.compress(Bitmap.CompressFormat.JPEG, quality, out);
            while (out.size() > maxBytes && quality > 10) {
                quality -= 10;
                out.reset();
                current.compress(Bitmap.CompressFormat.JPEG, quality, out);
            }
            if (out.size() <= maxBytes || current.getWidth() <= 1 || current.getHeight() <= 1) {
                if (current != bitmap) {
                    current.recycle();
                }
                return out.toByteArray();
            }
            Bitmap smaller = Bitmap.createScaledBitmap(current,
                    Math.max(1, current.getWidth() * 3 / 4), Math.max(1, current.getHeight() * 3 / 4), true);
            if (current != bitmap) {
                current.recycle();
            }
            current = smaller;
        }
    }
}
