package com.brarato.app.enumpackage

/**
 * Ordinals follow declaration order, so reordering changes any value stored by ordinal.
 */
enum class EnumFlowFilterTime {
    NO_FILTER, //不过滤
    FILTER_OF_MONTH, //过滤月
    FILTER_OF_DAY //过滤日
}
