/*
 * Extension functions that bundle common Android view chores: debounced clicks, visibility
 * toggling, clearing an EditText from its right-hand icon, limiting decimal places, Glide bitmap
 * loading with optional retries, colored text spans, divider strips and SpringView pull-to-refresh
 * setup. The only shared state is the top-level lastClick timestamp, which every setOnSafeClick
 * listener reads and writes, so debouncing applies across all views at once rather than per view.
 */
package com.brarato.ext

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.text.Editable
import android.text.InputFilter
import android.text.Spannable
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.TextWatcher
import android.text.style.ForegroundColorSpan
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import android.support.annotation.ColorRes
import android.support.v4.content.ContextCompat

import com.bumptech.glide.Glide
import com.bumptech.glide.request.animation.GlideAnimation
import com.bumptech.glide.request.target.SimpleTarget
import com.liaoinstan.springview.container.DefaultHeader
import com.liaoinstan.springview.widget.SpringView
import com.brarato.R
import com.brarato.utils.DensityUtils
import com.brarato.base.widget.TitleBar

import io.reactivex.Observable

import org.jetbrains.anko.dip

/**
 * View扩展方法
 */

var lastClick: Long = 0
/**
 * Clicks within 1000 ms of the previous click on any view are dropped.
 */
fun View.setOnSafeClick(listener: (View) -> Unit) {
    setOnClickListener {
        val current = System.currentTimeMillis()
        if (current - lastClick > 1000) {
            listener(it)
        }
        // The timestamp updates even when the click is dropped, so steady tapping stays blocked:
        // clicks at 5000, 5600 and 6200 fire, drop and drop, since 6200 - 5600 = 600.
        lastClick = current
    }
}

inline fun View.onClick(listener: View.OnClickListener): View {
    setOnClickListener(listener)
    return this
}

/**
 * Wraps the lambda in an OnClickListener and delegates to the overload above, returning the view
 * for chaining.
 */
inline fun View.onClick(crossinline method: () -> Unit): View = onClick (View.OnClickListener { method() })

fun View.setVisible(visible: Boolean) {
    // GONE rather than INVISIBLE, so a hidden view also gives up its layout space.
    this.visibility = if (visible) View.VISIBLE else View.GONE
}

/**
 * The same as setVisible, as a property: true is VISIBLE, false is GONE.
 */
var View.visible: Boolean
    get() = visibility == View.VISIBLE
    /**
     * On the JVM the setter would compile to the same static signature as setVisible(View,
     * Boolean), so it needs a different name.
     */
    @JvmName("setVisibleProperty") set(value) = setVisible(value)

/**
 * 编辑框 文本清空按钮点击事件
 */

fun EditText.setOnIconClickEmpty() {
    // Replaces any touch listener already set; the result is always false, so the EditText still
    // handles every touch normally.
    setOnTouchListener { v, event ->
        return@setOnTouchListener setEditTextEmpty(event)
    }
}

fun EditText.setEditTextEmpty(motionEvent: MotionEvent): Boolean {
    // Index 2 of compoundDrawables is the right drawable; without one, nothing happens.
    val drawable = compoundDrawables[2]
    if (drawable != null) {
        if (motionEvent.action == MotionEvent.ACTION_UP) {

            // Only x is tested: with width 300, paddingRight 20 and a 40 px icon, a release at x >
            // 240 clears the text.
            if (motionEvent.x > width - paddingRight - drawable.intrinsicWidth) {
                setText("")
            }
        } else {
            return false
        }
    }
    return false
}

/**
 * TextView
 */

fun TextView.setTextColorResId(context: Context, color: Int) {
    // color is a resource id, resolved to a color value before it is applied.
    setTextColor(ContextCompat.getColor(context, color))
}


//设置公用titleBar
fun TitleBar.setNormalColor(context: Context): TitleBar {
    // Sets white title, left text and action text on the actionBarColor background, then returns
    // the same bar.
    this
            .setTitleColor(ContextCompat.getColor(context, R.color.white))
            .setLeftTextColor(ContextCompat.getColor(context, R.color.white))
            .setActionTextColor(ContextCompat.getColor(context, R.color.white))
            .setBackgroundColor(ContextCompat.getColor(context, R.color.actionBarColor))
    return this
}

/**
 *  ImageView
 */
fun ImageView.loadUrl(url: String) {
    Glide.with(this.context)
            .load(url)
            .asBitmap()
            .into(this)
}

/**
 * The target size is given in dp and converted to pixels; the loaded bitmap is handed to consumer
 * rather than shown in this view.
 */
fun ImageView.loadUrlCallBack(url: String, width: Float, height: Float, consumer: io.reactivex.functions.Consumer<Bitmap>
                              , reqWhenFail: Boolean = false, reqCount: Int = 0) {
    Glide.with(this.context)
            .load(url)
            .asBitmap()
            .into(object : SimpleTarget<Bitmap>(dip(width), dip(height)) {
                override fun onLoadFailed(e: Exception?, errorDrawable: Drawable?) {
                    // Retries run only while reqCount is 0 to 4, so there are at most six
                    // attempts; with reqWhenFail false a failure is silent.
                    if (reqWhenFail && reqCount < 5) {
                        loadUrlCallBack(url, width, height, consumer, true, reqCount + 1)
                    }
                }

                override fun onResourceReady(resource: Bitmap?, glideAnimation: GlideAnimation<in Bitmap>?) {
                    // A null resource is ignored; Observable.just passes the bitmap to consumer
                    // synchronously on this thread.
                    resource?.let { bitmap ->
                        Observable.just(bitmap).subscribe(consumer)
                    }
                }

            })
}

/**
 * EditText 设置小数点位数
 */
fun EditText.keepDecimal(decimalNumber: Int) {
    // Replaces every existing input filter with this one.
    this.filters = arrayOf(object : InputFilter {
        override fun filter(sequence: CharSequence, start: Int, end: Int, spanned: Spanned, dstart: Int, dend: Int): String? {
            val text = sequence.toString()
            val oldText = spanned.toString()

            // An empty source is a deletion, and returning "" lets it go through.
            if (TextUtils.isEmpty(text)) return ""
            // A leading "." or "0" typed into an empty field becomes "0.".
            if (text == "." && oldText.isEmpty()) return "0."
            if (text == "0" && oldText.isEmpty()) return "0."

            // dend is the insert position. With decimalNumber 2 and old text "1.23", inserting at 4
            // gives 4 - 1 = 3 >= 3, so it is rejected. Inserts before the dot are allowed.
            if (oldText.contains(".") && dend - oldText.indexOf(".") >= decimalNumber + 1) {
                return ""
            }
            // Null accepts the input unchanged.
            return null
        }
    })
}

/**
 * Only afterTextChanged is forwarded; each call adds another watcher instead of replacing one.
 */
fun EditText.afterTextChanged(afterTextChanged: (Editable?) -> Unit) {
    addTextChangedListener(object : TextWatcher {
        override fun afterTextChanged(editable: Editable?) {
            afterTextChanged(editable)
        }

        override fun beforeTextChanged(sequence: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(sequence: CharSequence?, start: Int, before: Int, count: Int) {
        }
    })
}

/**
 *  分割
 */
fun LinearLayout.addBorderView10(context: Context) {
    val view = View(context)
    // Appends a full-width strip 10 dp high in the background color.
    view.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dip2px(context, 10))
    view.background = ColorDrawable().apply { color = ContextCompat.getColor(context, R.color.background) }
    this.addView(view)
}

/**
 * Same as addBorderView10, but 80 dp high.
 */
fun LinearLayout.addBorderView80(context: Context) {
    val view = View(context)
    view.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dip2px(context, 80))
    view.background = ColorDrawable().apply { color = ContextCompat.getColor(context, R.color.background) }
    this.addView(view)
}

fun SpringView.setOnRefreshListener(listener: () -> Unit) {
    // Pull is enabled from the top only, and load-more does nothing.
    setGive(SpringView.Give.TOP)
    setHeader(DefaultHeader(context))
    setListener(object : SpringView.OnFreshListener {
        override fun onLoadmore() {
        }

        override fun onRefresh() {
            listener()
        }

    })
}

/**
 * color here is a color value, not a resource id; the span covers start up to but not including
 * end.
 */
fun CharSequence.getSpan(start: Int, end: Int, color: Int): SpannableString {
    return SpannableString(this).setColor(start, end, color)
}

fun SpannableString.setColor(start: Int, end: Int, color: Int): SpannableString {
    // With an exclusive span, text inserted at either edge stays uncolored.
    this.setSpan(ForegroundColorSpan(color), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
    return this
}

fun TextView.setColorSpan(text: CharSequence, start: Int, end: Int, @ColorRes color: Int = R.color.primary) {
    // color is a resource id, resolved through context.findColor.
    setText(text.getSpan(start, end, context.findColor(color)))
}

//必填项设置
fun TextView.required() {
    // "Name" becomes "Name*", and the span covers 4 to 5; each call adds another asterisk.
    append("*")
    setColorSpan(text, text.length - 1, text.length)
}

fun TextView.setBold(bold: Boolean) {
    this.paint.isFakeBoldText = bold
}
