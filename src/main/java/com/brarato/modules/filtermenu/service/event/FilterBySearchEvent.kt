package com.brarato.modules.filtermenu.service.event

/**
 * 超级输入搜索表单变化事件
 */
class FilterBySearchEvent(val string: String, val keyName: String = "searchKey")
