/*
 * Writes a drawable's bitmap as a full-quality JPEG into the public Pictures folder, naming it by
 * the current millisecond, then asks the media scanner to index the path. It returns false only
 * when the write throws an IOException.
 */
package com.brarato.service.image;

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
    /**
     * @param bitmapDrawable bitmapDrawable
     *                       保存图片到相册
     */
    public static Boolean saveDrawable(Context context, Drawable bitmapDrawable) {
        if (bitmapDrawable == null) return false;
        // The drawable must be a BitmapDrawable, because any other type fails this cast.
        Bitmap bitmap = ((BitmapDrawable) bitmapDrawable).getBitmap();
        // Two saves in the same millisecond get the same name.
        String photoname = Environment.DIRECTORY_PICTURES + "/" + System.currentTimeMillis() + ".jpg";
        Boolean isSaveSuccess = true;
        File file = new File(Environment.getExternalStorageDirectory(), photoname);
        try {
            FileOutputStream fout = new FileOutputStream(file);
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fout);
                fout.flush();
            } finally {
                // Closing in finally releases the stream even when compress or flush throws.
                fout.close();
            }
        } catch (IOException e) {
            // The scan below still runs after a failed write.
            isSaveSuccess = false;
            e.printStackTrace();
        }
        //通知图库更新
        MediaScannerConnection.scanFile(context, new String[]{file.getPath()}, null, null);
        return isSaveSuccess;
    }
}
