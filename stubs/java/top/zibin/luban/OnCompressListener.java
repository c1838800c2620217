package top.zibin.luban;

import java.io.File;

/**
 * Stand-in for Luban's result callback, called on the main thread by Luban.Builder.launch().
 */
public interface OnCompressListener {

    /** Before the first image is compressed. */
    void onStart();

    /** Once per image, with the compressed file (or the original when it was not compressed). */
    void onSuccess(File file);

    /** Once per image that could not be read or written. */
    void onError(Throwable e);
}
