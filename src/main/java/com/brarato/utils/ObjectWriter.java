/*
 * Persists any Serializable object graph with Java serialization in Context.openFileOutput and
 * openFileInput files. A failed write deletes the file, and any read failure becomes null, so
 * callers only need to check for null.
 */
package com.brarato.utils;

import android.content.Context;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * 把可序列化对象存为应用私有目录下的文件（文件名即 name），以及读取、删除。
 */
public class ObjectWriter {

    private ObjectWriter() {
    }

    /**
     * 序列化 obj 写入私有文件 name，覆盖旧内容；obj 及其引用的对象须实现 Serializable。
     *
     * @return 写入成功返回 true
     */
    public static boolean write(Context context, Object obj, String name) {
        // openFileOutput truncates an existing file, and try-with-resources closes the stream on
        // both success and failure.
        try (ObjectOutputStream out = new ObjectOutputStream(context.openFileOutput(name, Context.MODE_PRIVATE))) {
            out.writeObject(obj);
            return true;
        } catch (Exception e) {
            LogUtil.e("ObjectWriter", "write " + name + " failed: " + e);
            // Removes the partly written file, so a later read() returns null instead of trying to
            // read truncated data.
            context.deleteFile(name);
            return false;
        }
    }

    /**
     * 读取私有文件 name 中的对象；文件不存在或无法还原时返回 null。
     */
    public static Object read(Context context, String name) {
        // A missing file returns null straight away, without logging the exception openFileInput
        // would raise.
        if (!context.getFileStreamPath(name).exists()) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(context.openFileInput(name))) {
            return in.readObject();
        } catch (Exception e) {
            LogUtil.e("ObjectWriter", "read " + name + " failed: " + e);
            return null;
        }
    }

    public static void delete(Context context, String name) {
        context.deleteFile(name);
    }
}
