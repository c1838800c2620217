/*
 * Shows a list of items as single-line text cells in a two-column grid. The adapter holds no data
 * of its own. Item count and cell text are read from the element's value at bind time. Each item
 * becomes text through the function given to setDisplayText, or through toString when none is set.
 */
package com.brarato.modules.house.detail.element

import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import com.chad.library.adapter.base.BaseViewHolder
import com.brarato.R
import com.brarato.base.utils.ext.dpInt
import com.brarato.base.utils.ext.matchParent
import com.brarato.base.utils.ext.wrapContent
import com.brarato.app.ext.findColor
import com.brarato.form.model.Element

class TextGridElement<T>(tag: String) : Element<List<T>>(tag, "TextGridElement".hashCode()) {
    private val adapter = TextAdapter()
    /**
     * Optional formatter. While it is null, cells show each item's toString.
     */
    private var convert: ((T) -> CharSequence)? = null

    init {
        setLayoutId(R.layout.element_grid_recycler)
        setDecoration(false)
    }

    /**
     * Builder-style setter that returns this for chaining. Only the last formatter set is kept.
     */
    fun setDisplayText(convert: ((T) -> CharSequence)): TextGridElement<T> {
        this.convert = convert
        return this
    }

    override fun convert(helper: BaseViewHolder) {
        super.convert(helper)
        val recycler = helper.itemView.findViewById<RecyclerView>(R.id.recycler)
        // Setting the layout manager and adapter again on each bind makes the grid re-read value,
        // since the adapter keeps no copy of it.
        recycler.layoutManager = GridLayoutManager(context, 2)
        recycler.adapter = adapter
    }


    inner class TextAdapter : RecyclerView.Adapter<Helper>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Helper {
            val context = parent.context
            val view = TextView(context).apply {
                layoutParams = LinearLayout.LayoutParams(this@TextAdapter.matchParent(), this@TextAdapter.wrapContent())
                setTextColor(context.findColor(R.color.fontLight))
                textSize = 14f
                setSingleLine()
                ellipsize = TextUtils.TruncateAt.END
                setPadding(0, dpInt(4f), 0, dpInt(4f))
            }
            return Helper(view)
        }

        /**
         * A null value gives zero cells.
         */
        override fun getItemCount(): Int = value?.size ?: 0

        override fun onBindViewHolder(helper: Helper, position: Int) {
            val t = value?.get(position)

            val view = helper.itemView as TextView
            t?.let {
                // The toString fallback applies only when no formatter has been set.
                view.text = convert?.invoke(it) ?: it.toString()
            }
        }
    }

    class Helper(view: View) : RecyclerView.ViewHolder(view)
}
