/*
 * Callback that asks for the form of the more-filters view to be reset.
 */
package com.brarato.modules.filtermenu.service.inter

import com.brarato.form.helper.Form

/**
 * 更多筛选重置
 */
interface OnFilterMoreViewResetClick {
    fun onReset(form: Form)
}
