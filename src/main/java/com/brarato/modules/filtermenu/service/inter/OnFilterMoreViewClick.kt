/*
 * Callback for the more-filters choice, passing the form and a map whose values may be null.
 */
package com.brarato.modules.filtermenu.service.inter

import com.brarato.form.helper.Form

/**
 * 更多筛选点击回调接口
 */
interface OnFilterMoreViewClick {
    fun onChoice(form: Form, map: Map<String, Any?>)
}
