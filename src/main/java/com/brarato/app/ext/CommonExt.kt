/*
 * Shared extensions for lists, RxJava streams, form elements and dialogs. The Rx helpers subscribe
 * on the io scheduler, deliver on the Android main thread and bind to a LifecycleProvider, so
 * delivery stops when its lifecycle ends. The dialog helpers and delay call back by pushing one
 * empty string into a Consumer, which works as a signal with no payload.
 */
package com.brarato.app.ext

import android.content.Context
import android.graphics.Color
import android.support.annotation.ColorRes
import android.support.v4.content.ContextCompat
import android.widget.Toast

import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.trello.rxlifecycle2.LifecycleProvider
import com.brarato.form.helper.Form
import com.brarato.form.model.Element
import com.brarato.form.model.helpers.Convert

import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.TimeUnit

/**
 * Des:通用扩展
 */

fun <T> List<T>.toVariable(f: String): String {
    // Puts f only between items, never after the last: [1, 2, 3] with "," gives "1,2,3", and an
    // empty list gives "".
    val buffer = StringBuffer()
    forEachIndexed { index, any ->
        buffer.append(any.toString())
        if (index != size - 1) {
            buffer.append(f)
        }
    }
    return buffer.toString()
}

/**
 * bindToLifecycle ends the stream when the provider's lifecycle ends, so the subscriber gets no
 * more items after that.
 */
fun <T> Observable<T>.excute(lifecycleProvider: LifecycleProvider<*>, subscriber: Observer<T>) {
    this.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(lifecycleProvider.bindToLifecycle())
            .subscribe(subscriber)
}

/**
 * The same as Observable.excute, for callers that pass the observable first.
 */
@JvmName("excuteObservable")
fun <T> excute(observable: Observable<T>, lifecycleProvider: LifecycleProvider<*>, subscriber: Observer<T>) =
        observable.excute(lifecycleProvider, subscriber)

/**
 * Emits one empty string after delay milliseconds and hands it to consumer on the main thread; if
 * the lifecycle ends first, the consumer is never called.
 */
fun delay(delay: Long, lifecycleProvider: LifecycleProvider<*>, consumer: Consumer<String>) {
    Observable.just("")
            .delay(delay, TimeUnit.MILLISECONDS)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(lifecycleProvider.bindToLifecycle())
            .subscribe(consumer)
}

/**
 * A non-empty isValidForm result toasts its first entry and gives true; an empty result gives
 * false.
 */
fun Form.extIsNotValid() =
        isValidForm().run {
            if (isNotEmpty()) {
                Toast.makeText(context, get(0), Toast.LENGTH_SHORT).show()
                return@run true
            } else
                return@run false
        }


/**
 * The converter builds a one-entry map of key to value, both taken from the element; a null
 * element value gives an empty map, so the field is left out.
 */
fun <T> Element<T>.extValueToServer(key: Convert<Element<T>, String>, value: Convert<Element<T>, Any>): Element<T> =
        apply {
            setValueToServer(object : Convert<Element<T>, Map<String, Any>> {
                override fun apply(v: Element<T>): Map<String, Any> {
                    return object : HashMap<String, Any>() {
                        init {
                            if (v.value != null)
                                put(key.apply(v), value.apply(v))
                        }
                    }
                }
            })
        }

/**
 * Only the positive button runs consumer, which gets the empty string synchronously; with a null
 * consumer nothing runs.
 */
fun Context.extCommonBackDialog(consumer: Consumer<String>?) {
    MaterialDialog.Builder(this)
            .title("提醒")
            .content("关闭会导致当前填写的所有内容丢失")
            .negativeText("取消")
            .negativeColor(Color.GRAY)
            .positiveText("确定")
            .onPositive(object : MaterialDialog.SingleButtonCallback {
                override fun onClick(dialog: MaterialDialog, action: DialogAction) {
                    consumer?.apply {
                        Observable.just("").subscribe(consumer)
                    }
                }
            })
            .show()
}


/**
 * Each button feeds an empty string to its own consumer when that consumer is not null.
 */
fun Context.extDialog(title: String, content: String, positive: String, negative: String,
                      positiveConsumer: Consumer<String>?, negativeConsumer: Consumer<String>?, canceledOnTouchOutside: Boolean) {
    MaterialDialog.Builder(this)
            .title(title)
            .content(content)
            .negativeText(negative)
            .negativeColor(Color.GRAY)
            .positiveText(positive)
            .onPositive(object : MaterialDialog.SingleButtonCallback {
                override fun onClick(dialog: MaterialDialog, action: DialogAction) {
                    positiveConsumer?.apply {
                        Observable.just("").subscribe(positiveConsumer)
                    }
                }
            })
            .onNegative(object : MaterialDialog.SingleButtonCallback {
                override fun onClick(dialog: MaterialDialog, action: DialogAction) {
                    negativeConsumer?.apply {
                        Observable.just("").subscribe(negativeConsumer)
                    }
                }
            })
            .canceledOnTouchOutside(canceledOnTouchOutside)
            .show()
}

/**
 * Gives null instead of throwing: "1.5" gives 1.5f, while "abc" and null give null.
 */
fun String?.toFloat(): Float? = this?.toFloatOrNull()

fun Context.findColor(@ColorRes color: Int): Int = ContextCompat.getColor(this, color)
