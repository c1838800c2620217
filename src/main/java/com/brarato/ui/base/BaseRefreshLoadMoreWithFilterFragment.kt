/*
 * Adds a filter drop-down menu above the refresh-and-load-more list of the base fragment.
 * Subclasses supply the header labels and the popup views for them. The menu is configured from
 * these before the base class's own viewDidCreated runs, and it is hidden when no popup views are
 * given.
 */
package com.brarato.ui.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout

import com.brarato.R
import com.brarato.app.ext.setVisible
import com.brarato.base.ui.BaseRefreshLoadMoreFragment
import com.yyydjk.library.DropDownMenu

import kotterknife.bindView

abstract class BaseRefreshLoadMoreWithFilterFragment<T, D> : BaseRefreshLoadMoreFragment<T, D>() {

    abstract fun setHeaders(): Array<String>

    abstract fun setPopupViews(headers: Array<String>): List<View>?

    val mDropDownMenu: DropDownMenu by bindView(com.brarato.fangzhuzhu.R.id.dropDownMenu)

    val mSubMenu: RelativeLayout by bindView(R.id.subMenu)

    override fun buildView(inflater: LayoutInflater, container: ViewGroup, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_refresh_loadmore_with_filter, container, false)
    }

    override fun viewDidCreated() {
        initDropView()
        super.viewDidCreated()

    }


    private fun initDropView() {
        setDropDownMenu()
    }


    private fun setDropDownMenu() {
        val headers: Array<String> = setHeaders()
        val popupViews: List<View>? = setPopupViews(headers)
        // A zero-sized empty view is handed to the menu as its content view.
        val view = View(context)
        view.layoutParams = ViewGroup.LayoutParams(0, 0)
        // Returning null from setPopupViews hides the menu instead of building it, so a subclass
        // can opt out of filtering.
        if (popupViews == null) {
            mDropDownMenu.setVisible(false)
        } else {
            mDropDownMenu.setDropDownMenu(headers.toMutableList(), popupViews, view)
        }
    }

}
