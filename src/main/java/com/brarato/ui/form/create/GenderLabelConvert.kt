/*
 * Maps a gender code to display text: only 0 gives 女, while 1, any other number or null gives 男.
 */
package com.brarato.ui.form.create

import com.brarato.form.model.helpers.Convert

/**
 * 性别显示文字
 */
object GenderLabelConvert : Convert<Int, String> {
    override fun apply(integer: Int?): String {
        return if (integer != null && integer == 0) "女" else "男"
    }
}
