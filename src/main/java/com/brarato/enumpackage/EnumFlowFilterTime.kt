package com.brarato.enumpackage

/**
 * 流水的时间筛选方式
 */
enum class EnumFlowFilterTime {
    /**
     * The three modes are exclusive, and NO_FILTER means no time restriction.
     */
    NO_FILTER,//不进行时间筛选
    FILTER_OF_MONTH,//按月筛选
    FILTER_OF_DAY//按日筛选
}
