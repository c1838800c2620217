/*
 * Shows the picked images followed by one trailing add tile, and is backed directly by the
 * caller's mutable image list. Deleting a picture and dragging one change that list in place and
 * then notify the recycler, so the list and its rows stay in step. Touching a picture asks the
 * drag listener to start a drag, and tapping the add tile calls back to the host.
 */
package com.brarato.ui.activity.imagepicker

import android.annotation.SuppressLint
import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.MotionEvent
import android.view.View
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.LinearLayout

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.brarato.R
import com.brarato.ui.activity.imagepicker.helper.ItemTouchHelperCallBack
import com.brarato.ui.activity.imagepicker.helper.OnStartDragListener
import com.brarato.utils.image.Image

import java.util.Collections

class ImagePreviewAdapter(private val context: Context,
                          layoutResId: Int,
                          private val images: MutableList<Image>,
                          private val onAddPicClickListener: OnAddPicClickListener,
                          private val onStartDragListener: OnStartDragListener) : BaseQuickAdapter<Image, BaseViewHolder>(layoutResId, images), ItemTouchHelperCallBack {

    /**
     * One extra row beyond the images holds the add tile, so 3 images give a count of 4.
     */
    override fun getItemCount(): Int {
        return images.size + 1
    }

    override fun getItemViewType(position: Int): Int {
        return if (isShowAddItem(position)) TYPE_CAMERA else TYPE_PICTURE
    }

    /**
     * The add tile always takes the last position, so with 3 images it sits at position 3.
     */
    private fun isShowAddItem(position: Int): Boolean {
        return position == images.size
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun convert(helper: BaseViewHolder, item: Image?) {
        val imageView = helper.getView<ImageView>(R.id.fiv)
        val llDelete = helper.getView<LinearLayout>(R.id.ll_del)

        // Views are recycled, so each branch sets the delete button's visibility explicitly.
        if (getItemViewType(helper.adapterPosition) == TYPE_CAMERA) {
            imageView!!.setImageResource(R.drawable.addimg_1x)
            imageView.setOnClickListener({ v ->
                onAddPicClickListener.onAddPicClick()
            })
            llDelete!!.visibility = View.INVISIBLE
        } else {
            llDelete!!.visibility = View.VISIBLE
            llDelete.setOnClickListener({
                val adapterPosition = helper.adapterPosition
                // The holder may have no position while a change is pending, and in that case
                // nothing is deleted.
                if (adapterPosition != RecyclerView.NO_POSITION) {
                    images.removeAt(adapterPosition)
                    notifyItemRemoved(adapterPosition)
                    // Rebinds the rows from the removed position onward so the shifted pictures
                    // and the add tile refresh.
                    notifyItemRangeChanged(adapterPosition, images.size)
                }
            })

            imageView!!.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener{
                override fun onGlobalLayout() {
                    // The listener is removed first so the image loads only once, after the view's
                    // first layout.
                    imageView.viewTreeObserver.removeOnGlobalLayoutListener(this)
                    item?.loadBitmapTo(context, imageView)
                }
            })
            //触摸移动
            imageView.setOnTouchListener(object : View.OnTouchListener {
                override fun onTouch(v: View, event: MotionEvent): Boolean {
                    onStartDragListener.onStartDrag(helper)
                    // Returning false leaves the touch unconsumed, so normal touch handling still
                    // runs.
                    return false
                }
            })
        }
    }

    override fun onItemMove(fromPosition: Int, toPosition: Int): Boolean {
        if (fromPosition == RecyclerView.NO_POSITION || toPosition == RecyclerView.NO_POSITION) {
            return false
        }
        // Swaps the two entries, so dragging from 0 to 1 exchanges images[0] and images[1].
        Collections.swap(images, fromPosition, toPosition)
        notifyItemMoved(fromPosition, toPosition)
        return true
    }

    /**
     * Swipe dismissal is ignored and the list is left unchanged.
     */
    override fun onItemDismiss(position: Int) {}

    companion object {

        private const val TYPE_CAMERA = 1
        private const val TYPE_PICTURE = 2
    }

    interface OnAddPicClickListener {
        fun onAddPicClick()
    }

}
