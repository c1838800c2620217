/*
 * Maps a tag id to its label by matching positions in two parallel lists.
 */
package com.brarato.ui.form.create

import com.brarato.form.model.helpers.Convert

/**
 * 标签id转显示文字
 */
class TagLabelConvert(private val strTagId: List<*>, private val tagId: List<*>) : Convert<Int, String> {
    override fun apply(tagId: Int?): String {
        // The list is looked up with this.tagId because the parameter has the same name; ids [5,
        // 7] with labels [a, b] turn 7 into b, while an unknown id gives index -1 and the lookup
        // throws.
        return strTagId[this.tagId.indexOf(tagId)] as String
    }
}
