/*
 * Builds each key cell in code, with no layout file: a white FrameLayout 54dp tall holding an
 * ImageView for drawable items or a centred 24sp TextView for the rest. setItems replaces the
 * whole key array and redraws every cell. The view type follows each item's class, so the content
 * view created for a type matches the cast made when binding. Presses go to the listener set by
 * setOnItemClickListener, and with none set they are ignored.
 */
package com.brarato.ui.adapter

import android.graphics.Color
import android.support.v7.widget.RecyclerView
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

/**
 * The keys of the number pad in PayKeyboardView. A String item is a key showing that text (an
 * empty one is a blank, inert cell); an Int item is a drawable resource, the delete key.
 */
class KeyboardAdapter : RecyclerView.Adapter<KeyboardAdapter.KeyHolder>() {

    companion object {
        private const val TYPE_TEXT = 0
        private const val TYPE_DELETE = 1

        interface OnItemClickListener {
            /** A digit key was pressed. */
            fun onAddText(text: String)

            /** The delete key was pressed. */
            fun onDeleteOne()
        }
    }

    /**
     * Items are told apart only by class: an Int is a drawable resource id, and anything else is
     * shown through toString.
     */
    private var items: Array<Any> = emptyArray()
    private var listener: OnItemClickListener? = null

    fun setItems(items: Array<Any>) {
        this.items = items
        notifyDataSetChanged()
    }

    fun setOnItemClickListener(listener: OnItemClickListener?) {
        this.listener = listener
    }

    override fun getItemCount(): Int = items.size

    /**
     * Must agree with the Int check in onBindViewHolder, so an ImageView holder only ever gets an
     * Int item.
     */
    override fun getItemViewType(position: Int): Int = if (items[position] is Int) TYPE_DELETE else TYPE_TEXT

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): KeyHolder {
        val context = parent.context
        // Converts 54dp to pixels for this screen, for example 162 px at density 3.0.
        val height = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 54f, context.resources.displayMetrics).toInt()
        val cell = FrameLayout(context).apply {
            layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height)
            setBackgroundColor(Color.WHITE)
        }
        val content: View = if (viewType == TYPE_DELETE) {
            ImageView(context).apply { scaleType = ImageView.ScaleType.CENTER }
        } else {
            TextView(context).apply {
                setTextSize(TypedValue.COMPLEX_UNIT_SP, 24f)
                setTextColor(Color.parseColor("#191E23"))
                gravity = Gravity.CENTER
            }
        }
        cell.addView(content, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        return KeyHolder(cell, content)
    }

    override fun onBindViewHolder(holder: KeyHolder, position: Int) {
        val item = items[position]
        if (item is Int) {
            (holder.content as ImageView).setImageResource(item)
            // Every cell sets its own listener on each bind, because a recycled holder still
            // carries the listener of the key it showed before.
            holder.itemView.setOnClickListener { listener?.onDeleteOne() }
        } else {
            val text = item.toString()
            (holder.content as TextView).text = text
            if (text.isEmpty()) {
                // The blank cell beside 0 does nothing.
                holder.itemView.setOnClickListener(null)
                // setOnClickListener makes a view clickable even when given null, so clickable is
                // reset afterwards to drop the press feedback. A later digit bind turns it back
                // on.
                holder.itemView.isClickable = false
            } else {
                holder.itemView.setOnClickListener { listener?.onAddText(text) }
            }
        }
    }

    class KeyHolder(itemView: View, val content: View) : RecyclerView.ViewHolder(itemView)
}
