/*
 * Builds a screen where viewDidCreated first sets up the title bar with a search action, then adds
 * every child fragment to one container and puts the titles in the bar's centre. Choosing a title
 * only reports its index and name through refreshByCheckChangeTitleName; changeFragment, which
 * subclasses call, swaps the visible fragment using tempFragment as the one now shown and then
 * posts FilterViewPagerChangeEvent on the Bus. The search action opens a PopSearchView in a popup
 * under the bar, and a submitted key goes through doOnSearch, which updates the icon before
 * calling toSearchBySearchKey.
 */
package com.brarato.ui.base.list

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
import com.brarato.app.ext.setNormalColor
import com.brarato.base.ui.BaseFragment
import com.brarato.base.widget.TitleBar
import com.brarato.modules.filtermenu.data.event.FilterViewPagerChangeEvent
import com.brarato.modules.filtermenu.service.inter.OnSearchListener
import com.brarato.modules.filtermenu.ui.view.PopSearchView
import com.brarato.ui.popupwindow.PopupWindowManager
import com.brarato.utils.DensityUtils

import kotterknife.bindView

/**
 * A screen of several list fragments under one title bar: the titles become radio buttons in the
 * bar (a single title is plain text), a tap on one shows its fragment, and the bar's search action
 * opens a search box whose text goes to [toSearchBySearchKey].
 */
abstract class AbstractFilterFragment : BaseFragment() {

    /**
     * Resolved lazily on first access, so these views can only be read once the view has been
     * built.
     */
    val mTitleBar: TitleBar by bindView(com.printer.R.id.title_bar)
    /**
     * Set only in initTitleBar and read by doOnSearch, so an override of initTitleBar that skips
     * super makes doOnSearch throw on this uninitialised property.
     */
    private lateinit var mSearchAction: TitleBar.ImageAction
    val mFrameLayout: FrameLayout by bindView(R.id.frameLayout)
    /**
     * Stays null if either setTitleNames or createFragments returns null; changeFragment then
     * swaps nothing but still posts its event.
     */
    private var mFragments: ArrayList<Fragment>? = null

    /**
     * The fragment now visible in the container; changeFragment hides it before showing the next
     * one.
     */
    private var tempFragment: Fragment? = null

    /**
     * Replaced on every search tap and dismissed in onDestroy; null until search is first opened.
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
        // Built once and reused, so setSearchHint is read on the first show only.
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
        // Each tap shows the same search view again, full width and 45dp tall (converted to
        // pixels), anchored at the top of the title bar.
        popupWindowSearch = PopupWindowManager.getInstance()
                .showPop(popSearch, R.layout.popupwindow_search_below_titlebar, ViewGroup.LayoutParams.MATCH_PARENT,
                        DensityUtils.dip2px(context, 45f), mTitleBar, Gravity.TOP, 0, 0)
    }

    open fun setSearchHint(): String? {
        return null
    }

    open fun doOnSearch(string: String) {
        // A search key shows the theme-coloured icon; an empty one restores the plain icon.
        val resId = if (string.isEmpty()) R.drawable.icon_search else R.drawable.icon_search_theme
        mTitleBar.setImageViewByAction(mSearchAction, resId)
        toSearchBySearchKey(string)
    }

    abstract fun toSearchBySearchKey(string: String)

    private fun initTitlesFragments() {
        val titleNames: ArrayList<String>? = setTitleNames()
        val fragments: ArrayList<Fragment>? = createFragments()
        // If either list is null, nothing is added and the bar gets no centre title.
        if (titleNames != null && fragments != null) {
            setTitlesFragments(titleNames, fragments)
        }
    }

    /**
     * 第一级菜单的名字，与 createFragments 一一对应
     */
    abstract fun setTitleNames(): ArrayList<String>?

    /**
     * 放在标题下的子fragment
     */
    abstract fun createFragments(): ArrayList<Fragment>?

    protected fun setTitlesFragments(titleNames: ArrayList<String>, fragments: ArrayList<Fragment>) {
        // For example, two titles with three fragments throw before any fragment is added.
        if (titleNames.size != fragments.size) {
            throw RuntimeException("titles and fragments size must be equals")
        }
        // Fragments are set before titles because setTitles reports the first title at once, and a
        // subclass that reacts by calling changeFragment needs mFragments filled.
        setFragments(fragments)
        setTitles(titleNames)
    }

    private fun setFragments(fragments: ArrayList<Fragment>) {
        mFragments = fragments
        // All go into the same container; the first is shown and the others hidden.
        mFragments!!.forEachIndexed { i, fragment ->
            val transaction = childFragmentManager.beginTransaction().add(R.id.frameLayout, fragment)
            if (i != 0) {
                transaction.hide(fragment)
            }
            // Each fragment gets its own transaction; allowing state loss lets it commit even
            // after state was saved, at the cost of the change possibly being lost on restore.
            transaction.commitAllowingStateLoss()
        }
        // Null for an empty list.
        tempFragment = mFragments!!.firstOrNull()
    }

    /**
     * Shows the fragment at position and hides the one shown before, then tells the lists that
     * the shown page changed.
     */
    protected fun changeFragment(position: Int) {
        // For example, position 1 while fragment 0 is shown hides fragment 0, shows fragment 1 and
        // records it. A position out of range, or the fragment already shown, changes nothing.
        mFragments?.forEachIndexed { i, fragment ->
            if (i == position && tempFragment != fragment) {
                val transaction: FragmentTransaction = childFragmentManager.beginTransaction()
                tempFragment?.apply { transaction.hide(this) }
                transaction.show(fragment).commitAllowingStateLoss()
                tempFragment = fragment
            }
        }
        // Posted on every call, even when no fragment changed.
        Bus.send(FilterViewPagerChangeEvent())
    }

    private fun setTitles(titleNames: ArrayList<String>) {
        // Only exactly one title becomes plain text; an empty list gives a radio group with no
        // buttons.
        val view = if (titleNames.size == 1) {
            getTitleTextView(context, titleNames[0])
        } else {
            getRadioGroup(context, titleNames)
        }
        mTitleBar.setCustomCenterTitle(view)
    }

    private fun getTitleTextView(context: Context, titleName: String): TextView {
        val textView = TextView(context).apply {
            layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT)
            setTextColor(ContextCompat.getColor(context, R.color.white))
            textSize = 16f
            text = titleName
        }
        // Reports position 0 right away, since a plain text title can never be tapped to select
        // it.
        refreshByCheckChangeTitleName(0, titleName)
        return textView
    }

    private fun getRadioGroup(context: Context, titleNames: ArrayList<String>): View {
        val radioGroup = RadioGroup(context)
        radioGroup.orientation = LinearLayout.HORIZONTAL
        titleNames.forEachIndexed { i, titleName ->
            val radioButton = getRadioButton(context, titleName, if (i == 0) 0 else 20)
            radioButton.setOnClickListener {
                // Checking a button in a RadioGroup unchecks the others. The click reports only
                // the index and name; showing a fragment is left to the subclass.
                radioButton.isChecked = true
                refreshByCheckChangeTitleName(i, titleName)
            }
            radioGroup.addView(radioButton)
        }
        return radioGroup
    }

    private fun getRadioButton(context: Context, titleName: String, space: Int): RadioButton {
        val radioButton = RadioButton(context)
        radioButton.layoutParams = RadioGroup.LayoutParams(
                RadioGroup.LayoutParams.WRAP_CONTENT,
                RadioGroup.LayoutParams.WRAP_CONTENT
        ).apply { setMargins(DensityUtils.dip2px(context, space.toFloat()), 0, 0, 0) }
        radioButton.text = titleName
        radioButton.textSize = 18f
        // A transparent button drawable hides the radio circle, so only the text shows, coloured
        // by the checked state.
        radioButton.setButtonDrawable(android.R.color.transparent)
        radioButton.setTextColor(ContextCompat.getColorStateList(context, R.color.radio_button_title_color))
        radioButton.setBackgroundColor(ContextCompat.getColor(context, android.R.color.transparent))
        // The first button starts checked and reports position 0.
        radioButton.isChecked = space == 0
        if (radioButton.isChecked) {
            refreshByCheckChangeTitleName(0, titleName)
        }
        // Set before the button is added to the group, so the group tracks the checked button
        // under this id. Subclasses may give fixed ids per title.
        radioButton.id = setRadioButtonId(titleName)
        return radioButton
    }

    /**
     * 第一级菜单切换时回调
     */
    abstract fun refreshByCheckChangeTitleName(position: Int, titleName: String)

    open fun setRadioButtonId(titleName: String): Int = View.generateViewId()

    override fun onDestroy() {
        super.onDestroy()
        // Null when search was never opened.
        popupWindowSearch?.dismiss()
    }
}
