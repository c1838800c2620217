/*
 * Compresses images into JPEG files by halving the resolution until the longer side fits 1280 px,
 * turning them upright from EXIF and writing at quality 60, either on the calling thread through
 * get or on one shared background thread through launch.
 */
package top.zibin.luban;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the Luban image compressor: scales a picture down so its longer side is at most
 * 1280 px (by powers of two), turns it upright from its EXIF orientation and writes it as a JPEG
 * at quality 60. Files no larger than ignoreBy KB, and paths the filter rejects, are handed back
 * as they are.
 * <pre>
 * Luban.with(context).load(file).ignoreBy(512).get(file.getPath());          // synchronous
 * Luban.with(context).load(provider).setCompressListener(listener).launch(); // background
 * </pre>
 */
public class Luban {

    private static final int MAX_SIDE = 1280;
    private static final int QUALITY = 60;
    private static final String DEFAULT_DISK_CACHE_DIR = "luban_disk_cache";
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    private Luban() {
    }

    public static Builder with(Context context) {
        return new Builder(context);
    }

    public static class Builder {
        private final Context context;
        private final List<InputStreamProvider> providers = new ArrayList<>();
        private int ignoreBy = 100;
        private String targetDir;
        private CompressionPredicate predicate;
        private OnCompressListener listener;

        Builder(Context context) {
            this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }

        public Builder load(File file) {
            providers.add(fileProvider(file.getAbsolutePath()));
            return this;
        }

        public Builder load(InputStreamProvider provider) {
            providers.add(provider);
            return this;
        }

        /**
         * Images of at most this many KB are not compressed (default 100).
         */
        public Builder ignoreBy(int size) {
            ignoreBy = size;
            return this;
        }

        /**
         * Folder for the compressed files; by default a folder in the app's cache.
         */
        public Builder setTargetDir(String targetDir) {
            this.targetDir = targetDir;
            return this;
        }

        public Builder filter(CompressionPredicate predicate) {
            this.predicate = predicate;
            return this;
        }

        public Builder setCompressListener(OnCompressListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Compresses every loaded image on a background thread; the listener hears about each on
         * the main thread.
         */
        public void launch() {
            final Handler main = new Handler(Looper.getMainLooper());
            final List<InputStreamProvider> sources = new ArrayList<>(providers);
            final OnCompressListener l = listener;
            EXECUTOR.execute(() -> {
                if (l != null) {
                    // onStart is posted once for the whole batch here, whereas Luban posts a start
                    // message before each image.
                    main.post(l::onStart);
                }
                for (InputStreamProvider source : sources) {
                    try {
                        File result = compress(source);
                        if (l != null) {
                            main.post(() -> l.onSuccess(result));
                        }
                    } catch (Exception e) {
                        if (l != null) {
                            main.post(() -> l.onError(e));
                        }
                    }
                }
            });
        }

        /**
         * Compresses the image at path on the calling thread.
         */
        public File get(String path) throws IOException {
            return compress(fileProvider(path));
        }

        private File compress(InputStreamProvider source) throws IOException {
            String path = source.getPath();
            if (predicate != null && !predicate.apply(path)) {
                return new File(path);
            }
            if (!TextUtils.isEmpty(path)) {
                File original = new File(path);
                if (original.isFile() && original.length() <= ignoreBy * 1024L) {
                    return original;
                }
            }

            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            try (InputStream in = source.open()) {
                BitmapFactory.decodeStream(in, null, options);
            }
            if (options.outWidth <= 0 || options.outHeight <= 0) {
                throw new IOException("not a readable image: " + path);
            }
            int sampleSize = 1;
            // The sample size doubles until the longer side fits: 4000 px tries 1, then 2, then 4,
            // and stops at 4 because 1000 ≤ 1280; Luban instead picks the sample size with its own
            // ratio rule.
            while (Math.max(options.outWidth, options.outHeight) / sampleSize > MAX_SIDE) {
                sampleSize *= 2;
            }
            options = new BitmapFactory.Options();
            options.inSampleSize = sampleSize;
            Bitmap bitmap;
            try (InputStream in = source.open()) {
                bitmap = BitmapFactory.decodeStream(in, null, options);
            }
            if (bitmap == null) {
                throw new IOException("not a readable image: " + path);
            }

            int degrees = readRotation(source);
            if (degrees != 0) {
                Matrix matrix = new Matrix();
                matrix.postRotate(degrees);
                Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                if (rotated != bitmap) {
                    bitmap.recycle();
                    bitmap = rotated;
                }
            }

            File out = newTargetFile();
            try (OutputStream os = new FileOutputStream(out)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, os);
            } finally {
                bitmap.recycle();
            }
            return out;
        }

        /**
         * ExifInterface reads a stream from API 24 on; older systems keep the stored rotation.
         */
        private int readRotation(InputStreamProvider source) {
            // Below API 24 this stub never rotates, while Luban reads the orientation with its own
            // JPEG parser on any API level.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                return 0;
            }
            try (InputStream in = source.open()) {
                int orientation = new ExifInterface(in).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                switch (orientation) {
                    case ExifInterface.ORIENTATION_ROTATE_90:
                        return 90;
                    case ExifInterface.ORIENTATION_ROTATE_180:
                        return 180;
                    case ExifInterface.ORIENTATION_ROTATE_270:
                        return 270;
                    default:
                        return 0;
                }
            } catch (IOException e) {
                return 0;
            }
        }

        private File newTargetFile() throws IOException {
            File dir;
            if (!TextUtils.isEmpty(targetDir)) {
                dir = new File(targetDir);
            } else {
                File cache = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
                dir = new File(cache, DEFAULT_DISK_CACHE_DIR);
            }
            if (!dir.isDirectory() && !dir.mkdirs()) {
                throw new IOException("cannot create " + dir);
            }
            return new File(dir, System.currentTimeMillis() + "" + (int) (Math.random() * 1000) + ".jpg");
        }

        private static InputStreamProvider fileProvider(final String path) {
            return new InputStreamProvider() {
                @Override
                public InputStream open() throws IOException {
                    return new FileInputStream(path);
                }

                @Override
                public String getPath() {
                    return path;
                }
            };
        }
    }
}
