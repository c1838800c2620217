/*
 * Styles login-screen TextViews with colored and clickable spans. The privacy and resend helpers
 * wrap a callback in ClickSpan and set LinkMovementMethod so that taps reach it; setPhoneTip only
 * recolors a formatted phone number. Every span offset is hard-coded against these literal
 * strings, so changing a string means recounting its offsets.
 */
package com.brarato.ui.activity.login.model

import android.graphics.Color
import android.support.v4.content.ContextCompat
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.TextView
import com.brarato.R

class SpanModel {

    fun setPrivacyPolicy(textView: TextView, listener: () -> Unit) {
        val string = "注册即代表同意 栖云家 隐私协议"
        val spannableString = SpannableString(string)
        val clickSpan = ClickSpan(true) {
            listener()
        }

        // The prefix with its two spaces is 12 characters long, so index 12 to the end covers the
        // four-character policy link, which is drawn underlined.
        spannableString.setSpan(clickSpan, 12, string.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannableString.setSpan(ForegroundColorSpan(Color.WHITE), 12, string.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        textView.text = spannableString
        //给TextView设置movementMethod就会使其内span可点击
        textView.movementMethod = LinkMovementMethod.getInstance()
    }

    fun reSend(textView: TextView, reSendListener: () -> Unit) {
        val stringSend = "重发短信验证码"
        val ss2 = SpannableString(stringSend)
        val clickSpan = ClickSpan(false) {
            reSendListener()
        }
        // The string is exactly 7 characters long, so the click range is the whole text, drawn
        // without an underline.
        ss2.setSpan(clickSpan, 0, 7, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        ss2.setSpan(ForegroundColorSpan(Color.parseColor("#FFFFFF")), 0, stringSend.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        textView.text = ss2
        //给TextView设置movementMethod就会使其内span可点击
        textView.movementMethod = LinkMovementMethod.getInstance()
    }

    fun setPhoneTip(textView: TextView, phoneNum: String) {
        // Spaces go after the third and seventh digits, so 13812345678 becomes 138 1234 5678.
        // Fewer than 7 digits makes the second insert throw.
        val strPhoneNum = StringBuffer(phoneNum).insert(3, " ").insert(8, " ").toString()
        val tip = "已发送6位验证码至 $strPhoneNum"
        val spannableString = SpannableString(tip)
        val color = ContextCompat.getColor(textView.context, R.color.accent)
        // The prefix is 10 characters long, so 10 to 23 covers the 13-character formatted 11-digit
        // number. A shorter number pushes the end past the text length and throws, and a longer
        // one is only partly colored.
        spannableString.setSpan(ForegroundColorSpan(color), 10, 23, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        textView.text = spannableString

    }

    class ClickSpan(private val isUnderlineText: Boolean, val listener: () -> Unit) : ClickableSpan() {

        override fun onClick(widget: View) {
            listener()
        }

        override fun updateDrawState(ds: TextPaint) {
            // Text in this span takes the paint's link color, and the underline follows the
            // constructor flag.
            ds.color = ds.linkColor
            ds.isUnderlineText = isUnderlineText
        }

    }
}
