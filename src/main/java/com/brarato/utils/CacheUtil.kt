/*
 * Saves one object to a file with Java serialization and reads it back. Both methods wrap a file
 * stream in an object stream and report failure through the return value instead of throwing. Both
 * close the two streams in finally blocks and ignore errors from closing. The two calls share no
 * state, so a read only needs a file that an earlier save wrote.
 */
package com.brarato.utils

import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.ObjectInputStream
import java.io.ObjectOutputStream

class CacheUtil {

    companion object {
        /**
         * 保存对象到文件中
         */
        fun saveObject(ser: Any, fileName: String): Boolean {
            var fos: FileOutputStream? = null
            var oos: ObjectOutputStream? = null
            try {
                fos = FileOutputStream(File(fileName))
                oos = ObjectOutputStream(fos)
                oos.writeObject(ser)
                oos.flush()
                return true
            } catch (e: Exception) {
                e.printStackTrace()
                return false
            } finally {
                try {
                    // The object stream is closed before the file stream it wraps.
                    oos?.close()
                } catch (e: Exception) {
                }
                try {
                    fos?.close()
                } catch (e: Exception) {
                }

            }
        }

        /**
         * 从文件中读取对象
         */
        fun readObject(fileName: String): Any? {
            var fis: FileInputStream? = null
            var ois: ObjectInputStream? = null
            try {
                fis = FileInputStream(File(fileName))
                ois = ObjectInputStream(fis)
                // A missing file returns null with no trace, and any other failure prints its
                // trace and also returns null. So null cannot tell an absent file from a stored
                // null.
                return ois.readObject()
            } catch (e: FileNotFoundException) {
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                try {
                    ois?.close()
                } catch (e: Exception) {
                }
                try {
                    fis?.close()
                } catch (e: Exception) {
                }

            }
            return null
        }
    }
}
