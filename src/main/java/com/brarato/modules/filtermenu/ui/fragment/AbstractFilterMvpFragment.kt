/*
 * A base fragment that shows a title bar with a search action and hosts several child fragments
 * stacked in one frame, only one of them visible at a time. After the view is built,
 * viewDidCreated sets up the title bar and then asks subclasses for title names and child
 * fragments. If both lists are present and the same size, every child is added to the frame, and
 * the center title becomes a single text or a row of radio buttons. Search text entered in a popup
 * goes to doOnSearch, which swaps the icon and hands the key to the subclass.
 */
package com.brarato.modules.filtermenu.ui.fragment

import android.content.Context
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentTransaction
import android.support.v4.content.ContextCompat
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView

import com.eightbitlab.rxbus.Bus
import com.brarato.R
import com.brarato.app.ext.onClick
import com.brarato.app.ext.setNormalColor
import com.brarato.base.mvp.BasePresent
import com.brarato.base.ui.BaseMvpFragment
import com.brarato.base.widget.TitleBar
import com.brarato.modules.filtermenu.service.event.FilterViewPagerChangeEvent
import com.brarato.modules.filtermenu.service.inter.OnSearchListener
import com.brarato.modules.filtermenu.ui.view.PopSearchView
import com.brarato.ui.popupwindow.PopupWindowManager
import org.jetbrains.anko.dip

import kotterknife.bindView

/**
 * 头部筛选view包含多个fragment
 */
abstract class AbstractFilterMvpFragment<V : Any, P : BasePresent<V>> : BaseMvpFragment<V, P>() {

    val mTitleBar: TitleBar by bindView(com.printer.R.id.title_bar)
    /**
     * Late-initialized: it is assigned in initTitleBar and read by doOnSearch, so an override of
     * initTitleBar must still assign it before any search runs.
     */
    private lateinit var mSearchAction: TitleBar.ImageAction
    val mFrameLayout: FrameLayout by bindView(R.id.frameLayout)
    /**
     * Stays null until setFragments runs; until then changeFragment switches nothing and only
     * sends its event.
     */
    private var mFragments: ArrayList<Fragment>? = null

    /**
     * The child last shown by changeFragment; it is null before the first switch, so that first
     * switch hides nothing.
     */
    private var tempFragment: Fragment? = null

    /**
     * Kept so that onDestroy can dismiss a popup that is still open.
     */
    private var popupWindowSearch: PopupWindow? = null
    private var popSearch: PopSearchView? = null

    override fun buildView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.base_title_fragment, container, false)
    }

    override fun viewDidCreated() {
        initTitleBar()
        initTitlesFragments()
    }

    open fun initTitleBar() {
        mSearchAction = object : TitleBar.ImageAction(R.drawable.icon_search) {
            override fun performAction(view: View?) {
                showSearchView()
            }
        }
        mTitleBar.setNormalColor(context)
        mTitleBar.setDividerHeight(0)
                .addAction(mSearchAction)
    }

    private fun showSearchView() {
        // The search view is built once and reused, so setSearchHint is read only on the first
        // tap.
        if (popSearch == null) {
            popSearch = PopSearchView(context, setSearchHint())
                    .apply {
                        setOnSearchListener(object : OnSearchListener {
                            override fun onSearch(string: String) {
                                doOnSearch(string)
                            }
                        })
                    }
        }
        // Full width, 45dp tall, anchored to the title bar with top gravity; each tap shows the
        // popup again and replaces the stored reference.
        popupWindowSearch = PopupWindowManager.getInstance()
                .showPop(popSearch, R.layout.popupwindow_search_below_titlebar, ViewGroup.LayoutParams.MATCH_PARENT,
                        mTitleBar.dip(45), mTitleBar, Gravity.TOP, 0, 0)
    }

    open fun setSearchHint(): String? {
        return null
    }

    open fun doOnSearch(string: String) {
        // An empty key, for example a cleared search, restores the plain icon; any non-empty key
        // shows the themed icon.
        val resId = if (string.isEmpty()) R.drawable.icon_search else R.drawable.icon_search_theme
        mTitleBar.setImageViewByAction(mSearchAction, resId)
        toSearchBySearchKey(string)
    }

    abstract fun toSearchBySearchKey(string: String)

    private fun initTitlesFragments() {
        val titleNames: ArrayList<String>? = setTitleNames()
        val fragments: ArrayList<Fragment>? = createFragments()
        // If either list is null, no children are added and no center title is set.
        if (titleNames != null && fragments != null) {
            setTitlesFragments(titleNames, fragments)
        }
    }

    /**
     * 动态修改第一级菜单的名字
     */
    abstract fun setTitleNames(): ArrayList<String>?

    /**
     * 必须实现，基层放多个子fragment
     */
    abstract fun createFragments(): ArrayList<Fragment>?

    protected fun setTitlesFragments(titleNames: ArrayList<String>, fragments: ArrayList<Fragment>) {
        // For example, 3 titles with 2 fragments throw here before anything is added.
        if (titleNames.size != fragments.size) {
            throw RuntimeException("titles and fragments size must be equals")
        }
        setFragments(fragments)
        setTitles(titleNames)
    }

    private fun setFragments(fragments: ArrayList<Fragment>) {
        mFragments = fragments
        // Each child is added in its own transaction; all children after the first are added
        // hidden.
        mFragments!!.forEachIndexed { i, fragment ->
            if (i == 0) {//默认添加第一个fragment
                childFragmentManager.beginTransaction()
                        .add(R.id.frameLayout, fragment)
                        .commitAllowingStateLoss()
            } else {
                childFragmentManager.beginTransaction()
                        .add(R.id.frameLayout, fragment)
                        .hide(fragment)
                        .commitAllowingStateLoss()
            }
        }
    }

    protected fun changeFragment(position: Int) {
        mFragments?.forEachIndexed { i, fragment ->
            if (i == position && tempFragment != fragment) {
                val transaction: FragmentTransaction = childFragmentManager.beginTransaction()
                tempFragment?.apply { transaction.hide(this) }
                transaction.show(fragment).commitAllowingStateLoss()
                tempFragment = fragment
            }
        }

        // Sent on every call, even when nothing switched or no fragments are set.
        Bus.send(FilterViewPagerChangeEvent())
    }

    private fun setTitles(titleNames: ArrayList<String>) {
        // One title gives a plain text view; any other count, including zero, gives a radio group,
        // which is empty for zero titles.
        val view = if (titleNames.size == 1) {
            getTitleTextView(context, titleNames[0])
        } else {
            setCustomCenterTitle(context, titleNames)
        }
        mTitleBar.setCustomCenterTitle(view)
    }

    private fun getTitleTextView(context: Context, titleName: String, space: Int = 0, size: Float = 16f): TextView {
        val textView = TextView(context).apply {
            layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                marginStart = context.dip(space)
            }
            setTextColor(ContextCompat.getColor(context, R.color.white))
            setTextSize(size)
            text = titleName
            // Reports position 0 while the view is still being built, before it is attached to the
            // title bar.
            refreshByCheckChangeTitleName(0, titleName)
        }
        return textView
    }

    private fun setCustomCenterTitle(context: Context, titleNames: ArrayList<String>): View {
        val radioGroup = RadioGroup(context)
        radioGroup.orientation = LinearLayout.HORIZONTAL
        titleNames.forEachIndexed { i, it ->
            val radioButton = getRadioButton(context, it, if (i == 0) 0 else 20)
            radioButton.onClick {
                radioButton.isChecked = true
                // Passes this button's index and title to the subclass; the shown code does not
                // call changeFragment here.
                refreshByCheckChangeTitleName(i, it)
            }
            radioGroup.addView(radioButton)

        }
        return radioGroup
    }

    private fun getRadioButton(context: Context, titleName: String, space: Int = 0, size: Float = 18f): RadioButton {
        val radioButton = RadioButton(context)
        radioButton.layoutParams = RadioGroup.LayoutParams(
                RadioGroup.LayoutParams.WRAP_CONTENT,
                RadioGroup.LayoutParams.WRAP_CONTENT
        ).apply { setMargins(context.dip(space), 0, 0, 0) }
        radioButton.text = titleName
        radioButton.textSize = size
        radioButton.setButtonDrawable(android.R.color.transparent)
        radioButton.setTextColor(ContextCompat.getColorStateList(context, R.color.radio_button_title_color))
        radioButton.setBackgroundColor(ContextCompat.getColor(context, android.R.color.transparent))
        // A space of 0 marks the first button, so only that button starts checked and fires the
        // position-0 callback.
        radioButton.isChecked = space == 0
        if (radioButton.isChecked) {
            refreshByCheckChangeTitleName(0, titleName)
        }
        radioButton.id = setRadioButtonId(titleName)
        return radioButton
    }

    /**
     * 第一级菜单切换时会回调
     * 刷新第一级菜单
     */
    abstract fun refreshByCheckChangeTitleName(position: Int, titleName: String)

    /**
     * By default each button gets a freshly generated id; subclasses may override this to map
     * titles to fixed ids.
     */
    open fun setRadioButtonId(titleName: String): Int = View.generateViewId()

    override fun onDestroy() {
        super.onDestroy()
        // The reference is null if search was never opened, so nothing is dismissed then.
        popupWindowSearch?.dismiss()
    }
}
