/*
 * Shows a list of images as a horizontal strip of square rounded thumbnails and opens a
 * full-screen viewer when one is tapped. The view owns imageData, which the adapter is built with.
 * setImageData swaps its contents and notifies the adapter, and a tap hands that same list and the
 * tapped position to PopBigImage. Each bound cell starts an Rx bitmap load whose result is applied
 * on the main thread. The adapter tracks one pending load per image view, so a reused cell cancels
 * its earlier request.
 */
package com.brarato.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.makeramen.roundedimageview.RoundedImageView
import com.brarato.base.utils.ext.screenWidth
import com.brarato.ui.popupwindow.PopupWindowManager
import com.brarato.fangzhuzhu.R
import com.brarato.utils.image.Image
import com.brarato.service.image.view.PopBigImage
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import org.jetbrains.anko.dip

class CustomShowImages(context: Context, attrs: AttributeSet?) : RelativeLayout(context, attrs) {

    /**
     * The list is cleared and refilled in place rather than replaced, because both the adapter and
     * the click handler use this list.
     */
    val imageData = ArrayList<Image>()
    val recyclerView: RecyclerView = LayoutInflater.from(context)
            .inflate(com.brarato.R.layout.custom_show_images, this, true)
            .findViewById(R.id.recyclerView)
    val adapter : CustomShowImageAdapter

    init {
        val manager = LinearLayoutManager(context)
        manager.orientation = LinearLayoutManager.HORIZONTAL
        recyclerView.layoutManager = manager

        adapter = CustomShowImageAdapter(com.brarato.R.layout.item_show_image, imageData)
        // The tapped adapter position serves as the viewer's starting index into the same list.
        adapter.setOnItemClickListener { _, _, position -> showBigImage(imageData, position) }
        recyclerView.adapter = adapter
    }

    private fun showBigImage(images: List<Image>, position: Int){
        val bigImage = PopBigImage(images, position)
        // The viewer is shown full screen, centred over the root view with no offset.
        PopupWindowManager.getInstance().showPop(bigImage, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, rootView, Gravity.CENTER, 0, 0)
    }

    fun setImageData(images: List<Image>): CustomShowImages {
        imageData.clear()
        imageData.addAll(images)
        adapter.notifyDataSetChanged()
        return this
    }

    inner class CustomShowImageAdapter(layoutResId: Int, data: List<Image>) : BaseQuickAdapter<Image, BaseViewHolder>(layoutResId, data) {

        // Pending thumbnail load per cell, so a rebound cell drops its earlier load.
        private val loads = HashMap<RoundedImageView, Disposable>()

        override fun convert(helper: BaseViewHolder, item: Image) {
            val roundImg = helper.getView<RoundedImageView>(com.brarato.R.id.round_img)
            // Four square thumbnails per row, leaving 60dp for the surrounding spacing
            val width = (this@CustomShowImages.context.screenWidth() - this@CustomShowImages.context.dip(60)) / 4
            val params = roundImg.layoutParams
            params.width = width
            params.height = width
            roundImg.layoutParams = params
            // Cells are reused for other items, so disposing the previous load keeps an older,
            // slower bitmap from replacing the new item's image.
            loads.remove(roundImg)?.dispose()
            loads[roundImg] = item.loadBitmap(this@CustomShowImages.context, width, width)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ roundImg.setImageBitmap(it) }, { })
        }

    }

    /**
     * This replaces the layout params with RelativeLayout params: full width, wrapped height and
     * margins given in dp.
     */
    fun withMargin(left: Int, top: Int, right: Int, bottom: Int): CustomShowImages {
        val params = RelativeLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        )
        params.setMargins(context.dip(left), context.dip(top), context.dip(right), context.dip(bottom))
        layoutParams = params
        return this
    }

    companion object {
        fun customShowImage(context: Context, images: List<Image>): CustomShowImages {
            val imagesView = CustomShowImages(context, null)
            imagesView.setImageData(images)
            return imagesView
        }

        /**
         * This gives the same margins as LinearLayout params, which the caller passes when adding
         * the view to a LinearLayout parent.
         */
        fun withMargin(context: Context, left: Int, top: Int, right: Int, bottom: Int): LinearLayout.LayoutParams {
            val params = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
            )
            params.setMargins(context.dip(left), context.dip(top), context.dip(right), context.dip(bottom))
            return params
        }
    }
}
