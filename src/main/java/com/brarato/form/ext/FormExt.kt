/*
 * Adds form helpers: a validity check that reports the first error message, and builders that
 * install an element's value-to-server converter. Each builder combines the two given Convert
 * functions into one that returns a single-entry map from tag to value, and returns the element so
 * calls can be chained.
 */
package com.brarato.form.ext

import android.app.Activity
import android.content.Context
import android.widget.Toast
import com.brarato.base.utils.ext.showError
import com.brarato.form.helper.Form
import com.brarato.form.model.Element
import com.brarato.form.model.helpers.Convert

/**
 * Form 扩展类
 *
 */
fun Form.extIsNotValid(): Boolean {
    // isValidForm() returns the error messages, and an empty list means the form is valid, so
    // false is returned and nothing is shown. Otherwise only the first message is shown, through
    // showError for an Activity context or a short Toast for any other context.
    var arrayList = this.isValidForm()
    if (arrayList.isEmpty()) return false
    if (context is Activity) {
        showError(arrayList[0])
    } else {
        Toast.makeText(context, arrayList[0], Toast.LENGTH_SHORT).show()
    }
    return true
}

/**
 * The same check for callers holding the form as a plain argument.
 */
@JvmName("extIsNotValidForm")
fun extIsNotValid(form: Form): Boolean = form.extIsNotValid()


fun <T> Element<T>.extValueToServer(
        fromTagToServer: Convert<Element<T>, String>,
        valueToServer: Convert<Element<T>, Any?>
): Element<T> {
    // The map is built each time server values are requested, so the element's value at that
    // moment decides the result: a null value gives an empty map and the field is left out.
    this.setValueToServer(object : Convert<Element<T>, Map<String, Any?>> {
        override fun apply(v: Element<T>): Map<String, Any?> {
            return object : HashMap<String, Any?>() {
                init {
                    if (v.value != null) {
                        put(fromTagToServer.apply(v), valueToServer.apply(v))
                    }
                }
            }
        }

    })
    return this
}

fun <T> Element<T>.extValueToServerWithNull(
        key: Convert<Element<T>, String>,
        value: Convert<Element<T>, Any?>
): Element<T> {
    this.setValueToServer(object : Convert<Element<T>, Map<String, Any?>> {
        override fun apply(element: Element<T>): Map<String, Any?> {
            return object : HashMap<String, Any?>() {
                init {
                    // Unlike extValueToServer, the entry is put even when the element value or the
                    // mapped value is null.
                    put(key.apply(element), value.apply(element))
                }
            }
        }

    })
    return this

}

/**
 * [extValueToServerWithNull] with the value type named, for callers that spell out both type
 * arguments: the tag and the value (null included) are always sent.
 */
@JvmName("extValueToServerWithNullTyped")
fun <T, R> Element<T>.extValueToServerWithNull(
        tagMapper: Convert<Element<T>, String>,
        valueMapper: Convert<Element<T>, R?>
): Element<T> {
    this.setValueToServer(object : Convert<Element<T>, Map<String, Any?>> {
        override fun apply(element: Element<T>): Map<String, Any?> =
                hashMapOf(tagMapper.apply(element) to valueMapper.apply(element))
    })
    return this
}
