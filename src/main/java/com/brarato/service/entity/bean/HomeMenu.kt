/*
 * A menu entry holding a label, drawable icon, optional mark and click action.
 */
package com.brarato.service.entity.bean

import android.support.annotation.DrawableRes

data class HomeMenu(val name: String, @DrawableRes val drawableRes: Int, val mark: String? = null, val onClick: () -> Unit)
