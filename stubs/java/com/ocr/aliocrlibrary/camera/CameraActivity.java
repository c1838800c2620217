package com.ocr.aliocrlibrary.camera;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stand-in for the Aliyun OCR library's ID card camera: hands off to the system camera app and
 * saves the photo to the file named by the "outputFilePath" extra. On success the result is
 * RESULT_OK with the "contentType" extra passed in ("IDCardFront" or "IDCardBack") handed back;
 * the caller reads the photo from its own path. The camera app writes into a temporary
 * MediaStore entry (so no FileProvider is needed), which is removed after copying.
 */
public class CameraActivity extends Activity {

    public static final String KEY_OUTPUT_FILE_PATH = "outputFilePath";
    public static final String KEY_CONTENT_TYPE = "contentType";

    private static final int REQUEST_CAPTURE = 1;
    private static final String STATE_PHOTO_URI = "photoUri";

    /** Temporary MediaStore entry the camera app writes to. */
    private Uri photoUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            photoUri = savedInstanceState.getParcelable(STATE_PHOTO_URI);
            return;
        }
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "ocr_" + System.currentTimeMillis() + ".jpg");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        photoUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        if (photoUri == null) {
            finishWithError("无法创建照片文件");
            return;
        }
        Intent capture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                .putExtra(MediaStore.EXTRA_OUTPUT, photoUri)
                .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        try {
            startActivityForResult(capture, REQUEST_CAPTURE);
        } catch (ActivityNotFoundException e) {
            finishWithError("没有可用的相机");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(STATE_PHOTO_URI, photoUri);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_CAPTURE) {
            return;
        }
        if (resultCode != RESULT_OK) {
            deletePhotoEntry();
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        File output = new File(getIntent().getStringExtra(KEY_OUTPUT_FILE_PATH));
        try {
            File dir = output.getParentFile();
            if (dir != null && !dir.isDirectory()) {
                dir.mkdirs();
            }
            try (InputStream in = getContentResolver().openInputStream(photoUri);
                 OutputStream out = new FileOutputStream(output)) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            }
        } catch (IOException e) {
            deletePhotoEntry();
            finishWithError("照片保存失败");
            return;
        }
        deletePhotoEntry();
        Intent result = new Intent()
                .putExtra(KEY_CONTENT_TYPE, getIntent().getStringExtra(KEY_CONTENT_TYPE))
                .putExtra(KEY_OUTPUT_FILE_PATH, output.getAbsolutePath());
        setResult(RESULT_OK, result);
        finish();
    }

    private void deletePhotoEntry() {
        if (photoUri != null) {
            getContentResolver().delete(photoUri, null, null);
            photoUri = null;
        }
    }

    private void finishWithError(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
        setResult(RESULT_CANCELED);
        finish();
    }
}
