/*
 * Callback for a multi-level filter choice, passing the chosen beans and the FilterMultiView,
 * which share the same type T.
 */
package com.brarato.modules.filtermenu.service.inter

import com.brarato.modules.billcenter.service.entity.bean.BillFilterBean
import com.brarato.modules.filtermenu.ui.view.FilterMultiView

/**
 * 多层选中接口
 */
interface OnFilterMultiItemClick<T> {
    fun onChoice(beans: MutableList<BillFilterBean>, filterMultiView: FilterMultiView<T>)
}
