package com.brarato.ui.adapter.decoration

/**
 * What [PinnedSectionDecoration] needs to know about the row at an adapter position: the group it
 * belongs to (consecutive rows with the same id share one header) and the header's two texts.
 */
interface DecorationCallback {

    fun getGroupId(position: Int): Long

    /** The header's text on the left, e.g. the group name. */
    fun getGroupFirstLine(position: Int): String

    /** The header's text on the right, e.g. "5套". */
    fun getGroupFirstLineCount(position: Int): String
}
