/*
 * Base activity for a filter screen: a title bar with a search action sits above a drop-down
 * filter menu, and subclasses supply the menu headers, the popup views and the content fragment.
 * viewDidCreated sets up the title bar first, which creates mSearchAction, and then builds the
 * menu. Tapping search closes any open menu and shows a search popup anchored to the title bar.
 * Each search string goes to doOnSearch, which swaps the search icon depending on whether the
 * string is empty.
 */
package com.brarato.modules.filtermenu.ui.activity

import android.support.v4.app.Fragment
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import com.brarato.app.ext.setNormalColor
import com.brarato.base.mvp.BasePresent
import com.brarato.base.ui.BaseMvpActivity
import com.brarato.base.widget.TitleBar
import com.brarato.fangzhuzhu.R
import com.brarato.modules.filtermenu.service.inter.OnSearchListener
import com.brarato.modules.filtermenu.ui.view.PopSearchView
import com.brarato.ui.popupwindow.PopupWindowManager
import com.yyydjk.library.DropDownMenu
import kotterknife.bindView

abstract class BaseFilterMvpActivity<V, P : BasePresent<V>> : BaseMvpActivity<V, P>() {

  val mDropDownMenu: DropDownMenu by bindView(R.id.dropDownMenu)
  val mTitleBar: TitleBar by bindView(R.id.title_bar)

  /**
   * Assigned in initTitleBar; doOnSearch reads it, so a subclass overriding initTitleBar must call
   * super or assign it, or the access throws.
   */
  lateinit var mSearchAction: TitleBar.ImageAction

  private var popSearch: PopSearchView? = null

  var popupWindowSearch: PopupWindow? = null

  override fun viewDidCreated() {
    initTitleBar()
    initDropView()
  }

  private fun initDropView() {
    val fragment = setContentFragment()
    supportFragmentManager.beginTransaction().add(R.id.frameLayout, fragment).commit()
    val headers = setHeaders()
    val popupViews = setPopupViews(headers)
    // The menu gets an empty 0x0 view as its content, while the visible content is the fragment
    // added to R.id.frameLayout above.
    val contentView = View(this)
    contentView.layoutParams = ViewGroup.LayoutParams(0, 0)
    mDropDownMenu.setDropDownMenu(headers.toMutableList(), popupViews, contentView)
  }

  override fun onDestroy() {
    super.onDestroy()
    popupWindowSearch?.dismiss()
  }

  /**
   * 获取标题
   */
  abstract fun setHeaders(): Array<String>

  /**
   * 获取筛选
   */
  abstract fun setPopupViews(headers: Array<String>): List<View>

  /**
   * 获取内容Fragment
   */
  abstract fun setContentFragment(): Fragment

  override fun buildView(): Int {
    return R.layout.activity_base_filter
  }

  open fun initTitleBar() {
    mTitleBar.setNormalColor(this)
    mSearchAction = object : TitleBar.ImageAction(com.brarato.R.drawable.icon_search) {
      override fun performAction(view: View?) {
        mDropDownMenu.closeMenu()
        showSearchView()
      }
    }
    mTitleBar.setDividerHeight(0)
        .addAction(mSearchAction)
  }

  private fun showSearchView() {
    // The search view is built once and reused on later taps, so its listener is attached only at
    // creation.
    if (popSearch == null) {
      popSearch = PopSearchView(this, null)
      popSearch?.setOnSearchListener(object : OnSearchListener {
        override fun onSearch(string: String) {
          doOnSearch(string)
        }
      })
    }
    // The popup height is the current height of the menu's first child, read at tap time, so it is
    // 0 if that child has not been laid out yet.
    val childAt = mDropDownMenu.getChildAt(0)
    val height = childAt.height
    // Each tap replaces this reference, so onDestroy dismisses only the most recently shown popup.
    popupWindowSearch = PopupWindowManager.getInstance()
        .showPop(popSearch, R.layout.popupwindow_search_below_titlebar, ViewGroup.LayoutParams.MATCH_PARENT, height, mTitleBar, Gravity.TOP, 0, 0)
  }

  open fun doOnSearch(string: String) {
    // An empty string such as "" restores the plain icon, while any other text, e.g. "abc", shows
    // the themed icon.
    val iconRes = if (string.isEmpty()) R.drawable.icon_search else R.drawable.icon_search_theme
    mTitleBar.setImageViewByAction(mSearchAction, iconRes)
  }

}
