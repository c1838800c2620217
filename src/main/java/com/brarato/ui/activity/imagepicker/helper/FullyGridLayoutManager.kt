package com.brarato.ui.activity.imagepicker.helper

import android.content.Context
import android.support.v7.widget.GridLayoutManager

/**
 * The grid of ImagePreviewActivity. It lays out every row, so a RecyclerView with wrap_content
 * height grows with the pictures (GridLayoutManager's auto-measure).
 */
class FullyGridLayoutManager(context: Context, spanCount: Int, orientation: Int, reverseLayout: Boolean) :
        GridLayoutManager(context, spanCount, orientation, reverseLayout)
