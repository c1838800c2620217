/*
 * Shows a fixed row of eight labelled toggle items in a horizontal RecyclerView, split into two
 * independent single-choice groups. Positions 0 and 4 are tracked in currentIndex2, and every
 * other position is tracked in currentIndex1. A tap goes through the adapter's click listener,
 * which updates the matching index list and the Radio isChecked flags. It then reports both
 * selections to the HouseSelectCallBack, using -1 for an empty group. The setCurrentIndex setters
 * instead rebuild every flag from both lists and refresh the adapter without firing the callback.
 */
package com.brarato.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import org.jetbrains.anko.dip

class HouseRadioGroupHorList(context: Context, attrs: AttributeSet?) : RelativeLayout(context, attrs) {
    companion object {
        /**
         * Builds the view without XML attributes and passes 2 to the adapter's setType.
         */
        fun createCustomListItem(context: Context): HouseRadioGroupHorList {
            return HouseRadioGroupHorList(context, null).also {
                it.setType(2)
            }
        }
    }

    private val recyclerView = RecyclerView(context)
    /**
     * Filled with eight items in init; an item's index here is the position stored in both index
     * lists and used by the adapter.
     */
    private val data = arrayListOf<Radio>()
    private val adapter: HouseRadioAdapter
    private var onSelectedCallback: HouseSelectCallBack? = null

    /**
     * Holds zero or one position; empty means the group has no selection, and the click listener
     * only handles sizes 0 and 1.
     */
    private var currentIndex1 = arrayListOf<Int>()
    private var currentIndex2 = arrayListOf<Int>()

    fun getData(): ArrayList<Radio> {
        return data
    }

    fun setSelectedCallback(selectCallBack: HouseSelectCallBack) {
        this.onSelectedCallback = selectCallBack
    }

    /**
     * Returns this so the call can be chained, as createCustomListItem does.
     */
    fun setType(type: Int): HouseRadioGroupHorList {
        adapter.setType(type)
        return this
    }

    /**
     * Replaces the currentIndex1 selection, or clears it on null, then refreshes all flags; the
     * callback is not invoked, and scrolling happens only for a non-null position.
     */
    fun setCurrentIndex1(position: Int?) {
        currentIndex1.clear()
        if (position != null) {
            currentIndex1.add(position)
        }
        notifySelectedData()
        if (position != null) {
            recyclerView.scrollToPosition(position)
        }
    }

    /**
     * Same as setCurrentIndex1 but for currentIndex2.
     */
    fun setCurrentIndex2(position: Int?) {
        currentIndex2.clear()
        if (position != null) {
            currentIndex2.add(position)
        }
        notifySelectedData()
        if (position != null) {
            recyclerView.scrollToPosition(position)
        }
    }

    /**
     * Recomputes every flag from both lists, so a flag left over from an earlier tap is reset;
     * with currentIndex1=[2] and currentIndex2=[4], only items 2 and 4 end up checked.
     */
    private fun notifySelectedData() {
        data.forEachIndexed { index, item ->
            item.isChecked = currentIndex1.contains(index) || currentIndex2.contains(index)
        }
        adapter.notifyDataSetChanged()
    }


    init {
        val linearLayoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        recyclerView.layoutManager = linearLayoutManager
        // The item spacing is 10dp, converted to pixels by dip.
        recyclerView.addItemDecoration(HorListSpaceItemDecoration(context.dip(10)))
        recyclerView.overScrollMode = RecyclerView.OVER_SCROLL_NEVER
        data.addAll(listOf(
                Radio("\u7a7a\u623f\u53ef\u79df", false),
                Radio("\u5373\u5c06\u79bb\u5e97", false),
                Radio("\u79df\u5ba2\u7b7e\u7ea6\u4e2d", false),
                Radio("\u6709\u6b20\u6b3e", false),
                Radio("\u7ef4\u4fee\u623f", false),
                Radio("\u5f85\u6536\u6b3e", false),
                Radio("\u5df2\u9884\u5b9a", false),
                Radio("\u903e\u671f\u672a\u9000\u623f", false)))
        // The adapter is created only after data is filled, so it starts with all eight items.
        adapter = HouseRadioAdapter(data)
        adapter.bindToRecyclerView(recyclerView)

        // Items 0 and 4 form one single-choice group, all other items form a second one
        adapter.setOnItemClickListener { adapter, view, position ->
            if (position == 0 || position == 4) {
                // An empty group selects the tapped item, a second tap on the selected item clears
                // it, and a tap on the other item moves the selection; with currentIndex2=[0],
                // tapping 4 unchecks 0, checks 4 and leaves [4].
                when (currentIndex2.size) {
                    0 -> {
                        currentIndex2.add(position)
                        (adapter.data[position] as Radio).isChecked = true
                    }
                    1 -> {
                        when (currentIndex2[0]) {
                            position -> {
                                currentIndex2.clear()
                                (adapter.data[position] as Radio).isChecked = false
                            }
                            else -> {
                                (adapter.data[currentIndex2[0]] as Radio).isChecked = false
                                (adapter.data[position] as Radio).isChecked = true
                                currentIndex2.clear()
                                currentIndex2.add(position)
                            }
                        }
                    }
                }
            } else {
                // Uses the same toggle and move rules for every position except 0 and 4; tapping 3
                // twice leaves currentIndex1 empty.
                when (currentIndex1.size) {
                    0 -> {
                        currentIndex1.add(position)
                        (adapter.data[position] as Radio).isChecked = true
                    }
                    1 -> {
                        when (currentIndex1[0]) {
                            position -> {
                                currentIndex1.clear()
                                (adapter.data[position] as Radio).isChecked = false
                            }
                            else -> {
                                (adapter.data[currentIndex1[0]] as Radio).isChecked = false
                                (adapter.data[position] as Radio).isChecked = true
                                currentIndex1.clear()
                                currentIndex1.add(position)
                            }
                        }
                    }
                }
            }
            // Converts an empty list to -1; with currentIndex1=[3] and currentIndex2 empty, the
            // callback receives (3, -1).
            val pos1 = if (currentIndex1.size == 0) -1 else currentIndex1[0]
            val pos2 = if (currentIndex2.size == 0) -1 else currentIndex2[0]

            onSelectedCallback?.onSelected(pos1, pos2)
            // Redraws after the callback so the changed isChecked flags become visible.
            adapter.notifyDataSetChanged()
        }
        // The list fills the width and wraps its height.
        addView(recyclerView, RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))

    }

}
