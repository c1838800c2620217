package com.brarato.modules.filtermenu.service.event

/**
 * 切换tab已搜索状态
 */

class FilterViewPagerChangeEvent {
}
