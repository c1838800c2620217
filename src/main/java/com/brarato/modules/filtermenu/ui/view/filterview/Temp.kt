package com.brarato.modules.filtermenu.ui.view.filterview

import com.brarato.filter.models.ListEntity
import com.brarato.service.entity.bean.BaseBean

/**
 * Pairs a selected city entry with a selected area entry.
 */
data class Temp(val city: ListEntity<BaseBean>, val area: ListEntity<BaseBean>)
