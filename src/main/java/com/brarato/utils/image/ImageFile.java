/*
 * Writes a BitmapDrawable's bitmap as a full-quality JPEG into the Pictures folder of external
 * storage, named by the current time in milliseconds, then asks the media scanner to index the
 * file. It returns false for a null drawable or a failed write.
 */
package com.brarato.utils.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageFile {
    public static Boolean saveDrawable(Context context, Drawable drawable) {

        if(drawable == null){
            return false;
        }

        boolean result;

        // Only BitmapDrawable is handled; any other Drawable type throws ClassCastException here.
        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();

        String storage = Environment.DIRECTORY_PICTURES;
        String fileName = storage + "/" + System.currentTimeMillis() + ".jpg";

        File file = new File(Environment.getExternalStorageDirectory(), fileName);

        try {
            FileOutputStream fos = new FileOutputStream(file);
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.flush();
            } finally {
                fos.close();
            }

            result = true;
        } catch (IOException e) {
            e.printStackTrace();

            result = false;
        }

        // The scan is requested whether or not the write succeeded.
        MediaScannerConnection.scanFile(context, new String[]{file.getPath()}, null, null);

        return result;
    }
}
