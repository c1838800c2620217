/*
 * Formats numbers and dates to strings and parses strings back to dates, building a new formatter
 * on each call with the default locale.
 */
package com.brarato.ext

import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * 格式化千分位
 */
fun Any.formatNum(): String {
    // Groups digits in threes and always shows two decimals, so 1234567.891 gives "1,234,567.89"
    // with default-locale separators.
    return DecimalFormat(",##0.00").format(this)
}

/**
 * 按指定格式转换成字符串
 */
fun Date.format(format: String): String {
    return SimpleDateFormat(format, Locale.getDefault()).format(this)
}

fun Long.format(format: String): String {
    return SimpleDateFormat(format, Locale.getDefault()).format(this)
}

fun String.toDate(format: String): Date {
    // Throws ParseException when the text does not match the format.
    return SimpleDateFormat(format, Locale.getDefault()).parse(this)
}
