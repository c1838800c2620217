/*
 * Collects shared extension helpers: joining lists into strings, running RxJava work on the io
 * scheduler with results on the main thread, timed delays, Material and iOS-style confirm dialogs,
 * small string, view and context shortcuts, request-map merging and file Uris. The lifecycle-aware
 * Rx helpers bind the chain through bindToLifecycle, so the subscriber stops receiving items once
 * the provider reaches its matching end event. The Material dialog helpers report a button press
 * by emitting one dummy item into the caller's Consumer. No state is kept between calls.
 */
package com.brarato.ext

import android.content.Context
import android.net.Uri
import android.os.Build
import android.support.v4.content.FileProvider
import java.io.File
import android.graphics.Typeface
import android.graphics.Color
import android.text.TextUtils
import android.widget.TextView
import android.support.annotation.ColorRes
import android.support.v7.app.AlertDialog
import android.support.v4.content.ContextCompat
import com.afollestad.materialdialogs.MaterialDialog
import com.freeler.iosdialog.IOSDialog
import com.trello.rxlifecycle2.LifecycleProvider
import com.brarato.R
import com.brarato.service.model.BaseHttpMethod
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

/**
 * Appends each element's string form with f between neighbours and none after the last, so [1, 2,
 * 3] with "," gives "1,2,3" and an empty list gives an empty string.
 */
fun <T> List<T>.toVariable(f: String): String {
    val buffer = StringBuffer()
    for (i in this.indices) {
        buffer.append(this[i])
        if (i != this.size - 1) {
            buffer.append(f)
        }
    }
    return buffer.toString()
}

/**
 * Upstream runs on an io thread and the subscriber is called on the main thread; bindToLifecycle
 * comes after observeOn, so the lifecycle ends the stream whatever thread produced it.
 */
fun <T> Observable<T>.execute(lifecycleProvider: LifecycleProvider<*>, subscriber: Observer<T>) {
    subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(lifecycleProvider.bindToLifecycle<T>())
            .subscribe(subscriber)
}

/**
 * The same as Observable.execute, for callers that pass the observable first.
 */
@JvmName("executeObservable")
fun <T> execute(observable: Observable<T>, lifecycleProvider: LifecycleProvider<*>, subscriber: Observer<T>) =
        observable.execute(lifecycleProvider, subscriber)

/**
 * No lifecycle binding and no Disposable are returned, so the work runs to completion even after
 * the screen is gone, and the caller cannot cancel it.
 */
fun <T> Observable<T>.execute(result: (T) -> Unit) {
    subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            // errors are ignored
            .subscribe({ result.invoke(it) }, { })
}

/**
 * timer emits a single 0L after delay milliseconds; the consumer gets it on the main thread, or
 * not at all if the lifecycle ends first, and it has no error handler.
 */
fun delay(delay: Long, lifecycleProvider: LifecycleProvider<*>, consumer: Consumer<Long>) {
    Observable.timer(delay, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .compose(lifecycleProvider.bindToLifecycle<Long>())
            .subscribe(consumer)
}

/**
 * Only the positive button reaches the consumer; the negative button has no callback of its own.
 */
fun Context.extCommonBackDialog(consumer: Consumer<String>?) {
    MaterialDialog.Builder(this)
            .title("提醒")
            .content("关闭会导致当前填写的所有内容丢失")
            .negativeText("取消")
            .negativeColor(Color.GRAY)
            .positiveText("确定")
            .onPositive { dialog, which ->
                if (consumer != null) {
                    // Subscribing calls the consumer synchronously, on the thread that handles the
                    // click.
                    Observable.just("").subscribe(consumer)
                }
            }.show()
}

/**
 * A null consumer leaves that button with no action beyond the dialog's own handling;
 * canceledOnTouchOutside decides whether a tap outside closes it.
 */
fun Context.extDialog(title: String, content: String, positive: String, negative: String, positiveConsumer: Consumer<String>?, negativeConsumer: Consumer<String>?, canceledOnTouchOutside: Boolean) {
    MaterialDialog.Builder(this)
            .title(title)
            .content(content)
            .negativeText(negative)
            .negativeColor(Color.GRAY)
            .positiveText(positive)
            .onPositive { dialog, which ->
                if (positiveConsumer != null) {
                    Observable.just("").subscribe(positiveConsumer)
                }
            }
            .onNegative { dialog, which ->
                if (negativeConsumer != null) {
                    Observable.just("").subscribe(negativeConsumer)
                }
            }
            .canceledOnTouchOutside(canceledOnTouchOutside)
            .show()
}

/**
 * IOS 对话框
 */
fun Context.extIOSDialog(title:String?,subTitle:String?, positive: String?, negative: String?, positiveCallback: ((AlertDialog) -> Unit)?,
                         negativeCallback: ((AlertDialog) -> Unit)? = null): IOSDialog {
    // A non-null callback receives the AlertDialog and must dismiss it itself; a null callback
    // makes that button just dismiss. The returned dialog is already shown.
    val dialog = IOSDialog.Builder(this).setDialogWidth(320).setTitle(title).setSubTitle(subTitle)
            .setPositiveText(positive).setNegativeText(negative).setContentView(R.layout.dialog_new_ios)
            .setOnPositiveClickListener(IOSDialog.OnClickPositiveListener { v, alertDialog ->
                when (positiveCallback) {
                    null -> alertDialog.dismiss()
                    else -> positiveCallback.invoke(alertDialog)
                }
            }).setOnNegativeClickListener(IOSDialog.OnClickNegativeListener { v, alertDialog ->
                when (negativeCallback) {
                    null -> alertDialog.dismiss()
                    else -> negativeCallback.invoke(alertDialog)
                }
            }).show()
    return dialog
}


/**
 * IOS 对话框 no negtive.
 */
fun Context.extIOSNoNegDialog(title:String?,subTitle:String?,positive: String?,positiveCallback: ((AlertDialog) -> Unit)): IOSDialog {
    // The callback is required and is the only thing run on a press, so it is responsible for
    // dismissing the dialog.
    val dialog = IOSDialog.Builder(this).setDialogWidth(320).setTitle(title).setSubTitle(subTitle)
            .setPositiveText(positive).setContentView(R.layout.dialog_new_ios_no_neg)
            .setOnPositiveClickListener(IOSDialog.OnClickPositiveListener { v, alertDialog ->
               positiveCallback.invoke(alertDialog)
            }).show()

    return dialog
}

/**
 * Null or unparseable text gives null, so "1.5" gives 1.5f and "abc" gives null.
 */
fun String?.toFloat(): Float? {
    return if (this != null) {
        this.toFloatOrNull()
    } else {
        null
    }
}

/**
 * Resolves the colour resource to an ARGB int for this context's theme.
 */
fun Context.findColor(@ColorRes color: Int) = ContextCompat.getColor(this, color)


/**
 * True for null or "", false for whitespace such as " ".
 */
fun String?.nullOrEmpty() = this == null || this.isEmpty()


/**
 * TextUtils.isEmpty treats null or zero-length text as empty; whitespace-only text counts as not
 * empty.
 */
@Suppress("NOTHING_TO_INLINE")
inline fun TextView.isNotEmpty() = !TextUtils.isEmpty(text)

/**
 * The typeface of numbers (DIN Pro Medium from the assets).
 */
fun Context.getNumTypeface(): Typeface = Typeface.createFromAsset(assets, "fonts/din_pro_medium.ttf")

/**
 * Reads this app's own label from its ApplicationInfo.
 */
fun Context.getFlavorName(): CharSequence {
    return this.packageManager.getApplicationInfo(this.packageName, 0).loadLabel(this.packageManager)
}

/**
 * The reified type lets callers write create<Api>() and have the class token passed to
 * BaseHttpMethod.create.
 */
private inline fun <reified T> BaseHttpMethod.create(): T = create(T::class.java)

/**
 * The request map with a filter's values merged in: a key whose filter value is null is taken out
 * (the "all" choice), any other value replaces the old one. The receiver is left unchanged.
 */
fun Map<String, Any>.filterMap(filters: Map<String, Any?>): Map<String, Any> =
        HashMap<String, Any>(this).apply {
            // Example: this {page=1, type=2} with filters {type=null, area=5} gives {page=1,
            // area=5}; the copy is a HashMap, so key order is not kept.
            filters.forEach { (key, value) -> if (value == null) remove(key) else put(key, value) }
        }

/**
 * Gives Java callers a static name that does not clash with the extension.
 */
@JvmName("filterMapOf")
fun filterMap(requestMap: Map<String, Any>, filters: Map<String, Any?>): Map<String, Any> = requestMap.filterMap(filters)

/**
 * A Uri other apps (the camera) may write this file through: the app's file provider from
 * Android 7 on, as ImagePreviewActivity does, a file Uri before.
 */
fun File.createUri(context: Context): Uri =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            /**
             * The authority must match a FileProvider declared for the app, and getUriForFile
             * throws IllegalArgumentException for a file outside that provider's configured paths.
             */
            FileProvider.getUriForFile(context, "com.brarato.fangzhuzhu.fileProvider", this)
        else Uri.fromFile(this)
