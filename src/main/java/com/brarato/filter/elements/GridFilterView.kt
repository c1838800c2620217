/*
 * Shows a filter's options as a four-column grid of checkable cells and holds at most one selected
 * value. It is created through createInstance and given its options and an optional label
 * converter, and then build must run. Build wraps each option in a ListEntity, marking the one
 * equal to the current value, sets up the RecyclerView and installs the click handler. A tap sets
 * or clears the value, emits on valueChangeSubject and calls helper's hide. onOpen re-syncs the
 * checked flags with the value, so it needs build to have run first.
 */
package com.brarato.filter.elements

import android.content.Context
import android.widget.LinearLayout
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import com.brarato.ui.adapter.decoration.GridVerticalItemDecoration
import com.brarato.filter.R
import com.brarato.filter.adapter.FilterGridListAdapter
import com.brarato.form.model.helpers.Convert
import com.brarato.filter.models.ListEntity
import org.jetbrains.anko.dip

class GridFilterView<T> private constructor(context: Context, filterTag: Int)
    : FilterView<T>(context, R.layout.filter_list_layout, filterTag) {

    /**
     * Must be set through setOptions before build, or the lateinit read in build throws.
     */
    private lateinit var options:List<T>
    /**
     * Assigned only in build, so calling onOpen before build throws.
     */
    private lateinit var adapter: FilterGridListAdapter<T>
    private var optionToString:Convert<T,String>? = null

    companion object {
        fun <S> createInstance(context: Context, filterTag: Int) = GridFilterView<S>(context, filterTag)
    }

    fun setOptions(data: List<T>) = apply{
        this.options = data
    }

    fun setOptionToString(optionToString: Convert<T,String>) = apply {
        this.optionToString = optionToString
    }

    /**
     * Wraps the lambda in a Convert so the adapter deals with a single converter type.
     */
    fun setOptionToString(action: ((T)->String)) = apply {
        this.optionToString = Convert {
           return@Convert action(it)
        }
    }

    override fun build(): GridFilterView<T> {
        val recyclerView: RecyclerView = findViewById(R.id.recyclerView)

        val data = mutableListOf<ListEntity<T>>().apply {
            this@GridFilterView.options.forEach {
                // Matching uses equals, and a null value leaves every option unchecked.
                if (this@GridFilterView.getValue() != null && this@GridFilterView.getValue() == it) this.add(ListEntity(true, it))
                else this.add(ListEntity(it))

            }
        }

        recyclerView.apply{
            layoutManager = GridLayoutManager(context, 4)

            // Spacing of 10dp, with a column count of 4 that must match the GridLayoutManager
            // span.
            val decoration = GridVerticalItemDecoration(dip(10), 4)

            addItemDecoration(decoration)

            layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
            ).also {
                it.setMargins(dip(15), dip(16), dip(15), dip(20))
            }
        }

        adapter = FilterGridListAdapter(
                data,
                optionToString
        ).also {
            it.bindToRecyclerView(recyclerView)
            // Tapping the already selected option clears the value
            it.setOnItemClickListener { _, _, position ->
                data.forEachIndexed { index, item ->
                    data[index].isChecked = position == index && this@GridFilterView.getValue() != item.data

                    if (position == index) {

                        this@GridFilterView.setValue(if(this@GridFilterView.getValue() != item.data) item.data else null)

                        // Emitted after setValue so subscribers read the new value.
                        valueChangeSubject.onNext(this@GridFilterView)

                        helper?.hide(false)
                    }
                }

                // A full refresh, since both the old and new selected cells can change.
                it.notifyDataSetChanged()
            }
        }

        return this
    }

    override fun onOpen(): FilterView<T> {
        // Recomputes each flag from the current value so the grid matches it whenever the filter
        // is opened.
        adapter.data.forEach {
            it.isChecked = getValue() == it.data
        }

        adapter.notifyDataSetChanged()

        return this
    }

}
