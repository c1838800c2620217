package com.brarato.ui.adapter.decoration

/**
 * What [PinnedSectionFlowDecoration] needs to know about the row at an adapter position: its group
 * (consecutive rows with the same id share one header), the header's date and its expenditure and
 * income totals. An empty total is not drawn.
 */
interface DecorationFlowCallback {

    fun getGroupId(position: Int): Long

    fun getGroupFirstLineDate(position: Int): String

    fun getGroupFirstLineAmountOut(position: Int): String

    fun getGroupFirstLineAmountIn(position: Int): String
}
