/*
 * Keeps a TabLayout in step with a RecyclerView that uses a LinearLayoutManager. addLabel builds
 * one tab per section, each tied to an item position. Picking a tab smooth-scrolls that item to
 * the top. Scrolling by hand shows or hides the tab bar by animating its height, and highlights
 * the tab whose item is first on screen. While a tab-driven scroll runs, these scroll-driven
 * updates are paused until the list goes idle.
 */
package com.brarato.modules.house.detail.helper

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.design.widget.TabLayout
import com.brarato.base.utils.AnimUtil
import com.brarato.base.utils.ext.dpInt
import com.brarato.modules.filtermenu.data.HouseBizTypeEnum

class TabHelper(
        recyclerView: RecyclerView,
        private val tabLayout: TabLayout
) : RecyclerView.OnScrollListener(), TabLayout.OnTabSelectedListener {
    private val context = recyclerView.context
    private var isVisible = false
    /**
     * Skips the first onTabSelected, which TabLayout fires when the first tab is added, so
     * building the tabs does not scroll the list.
     */
    private var isFirstInit = true
    /**
     * True from a tab-driven scroll until the list goes idle; onScrolled ignores events while it
     * is set.
     */
    private var isScrolling = false
    private var scrollState = RecyclerView.SCROLL_STATE_IDLE
    private val manager = recyclerView.layoutManager as LinearLayoutManager

    init {
        tabLayout.addOnTabSelectedListener(this)
        recyclerView.addOnScrollListener(this)
    }

    private var labels = ArrayList<TabLabel>()
    fun addLabel(
            bizType: Int,
            priceIndex: Int,
            roomIndex: Int,
            houseIndex: Int
    ) {
        // Only the first call builds tabs; later calls are ignored.
        if (labels.size != 0) return
        // Each position is the given index minus one, e.g. priceIndex 5 gives position 4.
        val priceLabel = TabLabel("租金", priceIndex - 1)
        val roomLabel = TabLabel("房间", roomIndex - 1)
        val houseLabel = TabLabel("房屋", houseIndex - 1)
        // ROOM gets three tabs, HOUSE gets price and house, and BUILDING gets price and room; a
        // tab's index equals its index in labels.
        when (bizType) {
            HouseBizTypeEnum.ROOM.typeId -> {
                labels.add(priceLabel)
                labels.add(roomLabel)
                labels.add(houseLabel)
            }
            HouseBizTypeEnum.HOUSE.typeId -> {
                labels.add(priceLabel)
                labels.add(houseLabel)
            }
            HouseBizTypeEnum.BUILDING.typeId -> {
                labels.add(priceLabel)
                labels.add(roomLabel)
            }
        }
        labels.forEach {
            tabLayout.addTab(tabLayout.newTab().setText(it.name))
        }
    }

    private fun setTabVisible(setVisible: Boolean) {
        if (isVisible == setVisible) return
        isVisible = setVisible
        if (isVisible) {
            // Each animation frame sets the height between 0 and 44dp and asks for a new layout.
            AnimUtil.valueInt(0, 44f.dpInt()) {
                tabLayout.layoutParams.height = (it)
                tabLayout.requestLayout()
            }
        } else {
            AnimUtil.valueInt(44f.dpInt(), 0) {
                tabLayout.layoutParams.height = (it)
                tabLayout.requestLayout()
            }
        }
    }

    override fun onTabReselected(tab: TabLayout.Tab?) {
    }

    override fun onTabUnselected(tab: TabLayout.Tab?) {
    }

    override fun onTabSelected(tab: TabLayout.Tab?) {
        if (isFirstInit) {
            isFirstInit = false
        } else {
            // Maps the selected tab index to its label's item position.
            scrollTo(labels[tabLayout.selectedTabPosition].position)
        }
    }

    @Synchronized
    private fun scrollTo(position: Int) {
        // Set before the scroll starts so the scroll callbacks it causes are ignored.
        isScrolling = true
        val scroller = TopScroller(context)
        scroller.targetPosition = position
        manager.startSmoothScroll(scroller)
    }

    data class TabLabel(
            val name: String,
            val position: Int
    )

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)
        if (isScrolling) return
        val first = manager.findFirstVisibleItemPosition()
        /**
         * With labels[0].position 4, scrolling down shows the bar once item 3 or later is first,
         * and scrolling up hides it once item 5 or earlier is first.
         */
        if (dy > 0 && first >= labels[0].position - 1) {
            setTabVisible(true)
        }
        if (dy < 0 && first <= labels[0].position + 1) {
            setTabVisible(false)
        }
        setSelect(first)
    }

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        super.onScrollStateChanged(recyclerView, newState)
        scrollState = newState
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            isScrolling = false
        }

    }

    private fun setSelect(first: Int) {
        labels.forEachIndexed { index, label ->
            if (first == label.position - 1)
                tabLayout.setScrollPosition(index, 0f, true)
        }

    }
}
