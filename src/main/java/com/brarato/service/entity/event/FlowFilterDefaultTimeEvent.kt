package com.brarato.service.entity.event

/**
 * 描述:将流水月条件清空，改成时间条件的默认值
 */
class FlowFilterDefaultTimeEvent
