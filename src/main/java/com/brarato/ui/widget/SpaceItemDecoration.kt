package com.brarato.ui.widget

import com.brarato.ui.adapter.decoration.GridVerticalItemDecoration

/**
 * Gaps of [space] px between the cells of the option grids (CustomRadioGroup, CustomCheckBox) of
 * [spanCount] columns.
 */
class SpaceItemDecoration(space: Int, spanCount: Int) : GridVerticalItemDecoration(space, spanCount)
