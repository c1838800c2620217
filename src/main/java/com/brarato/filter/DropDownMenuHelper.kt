/*
 * Wires an ordered list of filter views into the tabs and popups of a DropDownMenu and gathers
 * their server values into one shared map. Filters are added first, and then build() sets up the
 * tabs and subscriptions. Each filter change is merged into the map, pushed to valueChange
 * listeners and used to retitle the tab, and filters call hide() to close their popup.
 */
package com.brarato.filter

import android.content.Context
import android.util.Log
import android.view.View
import android.view.ViewGroup
import com.brarato.filter.elements.FilterView
import com.yyydjk.library.OnPopupMenuListener
import io.reactivex.functions.Consumer
import io.reactivex.subjects.PublishSubject

class DropDownMenuHelper private constructor(private val context: Context, private val dropDownMenu: DropDownMenu) {
    /**
     * Holds the merged server parameters of all filters. putAll only adds or overwrites keys and
     * never removes them.
     */
    private val menuValue: HashMap<String, Any?> = hashMapOf()

    protected var valueChangeSubject = PublishSubject.create<Map<String, Any?>>()
    private val filterViews: MutableList<FilterView<*>> = mutableListOf()

    /**
     * Insertion order is the tab order, and both build() and the popup callback index filters by
     * it.
     */
    fun addFilterView(filterView: FilterView<*>): DropDownMenuHelper {
        filterViews.add(filterView)
        return this
    }

    fun build(): DropDownMenuHelper {
        val titles: MutableList<String> = mutableListOf()
        val views: MutableList<View> = mutableListOf()
        val isDefault: MutableList<Boolean> = mutableListOf()
        for (index in 0 until filterViews.size) {
            val filterView = filterViews[index]
            val title = if (filterView.getValue() == null) filterView.getTitle() else filterView.getDisplayValue()
            titles.add(title)
            views.add(filterView)
            isDefault.add(filterView.getValue() == null)
            // Gives the filter a way to close the popup through hide().
            filterView.helper = this

            if (filterView.getValue() != null) {
                menuValue.putAll(filterView.getServerValue())
            }

            filterView.valueChange(Consumer<FilterView<*>> { filterView ->
                Log.e("wsl","value: ${filterView.getDisplayValue()}")
                menuValue.putAll(filterView.getServerValue())
                // Listeners get the same map object each time, holding the latest parameters of
                // every filter that has reported so far.
                valueChangeSubject.onNext(menuValue)
                dropDownMenu.setTabText(filterView.getDisplayValue(),filterView.getValue() == null)
            })
        }
        // the filter views are shown in popups; a tab with a preset value gets the selected style
        dropDownMenu.setDropDownMenu(titles, views, isDefault)

        dropDownMenu.setOnPopupMenuShow { position ->
            Log.e("wsl","position: $position")
            // The popup position matches the filterViews index because the tabs were added in that
            // order.
            filterViews[position].onOpen()
        }

        return this
    }


    fun hide(isValueNull:Boolean){
        if (dropDownMenu.isShowing)
            dropDownMenu.closeMenu(isValueNull)
    }

    fun valueChange(c: Consumer<in Map<String, Any?>>): DropDownMenuHelper {
        valueChangeSubject.subscribe(c)
        return this
    }


    companion object {
        fun createInstance(context: Context, dropDownMenu: DropDownMenu): DropDownMenuHelper {
            return DropDownMenuHelper(context, dropDownMenu)
        }

        /**
         * The same, with the menu's own context.
         */
        fun createInstance(dropDownMenu: DropDownMenu): DropDownMenuHelper {
            return DropDownMenuHelper(dropDownMenu.context, dropDownMenu)
        }
    }
}
