/*
 * Binds a grid of pickable images where at most limitSize can be selected at once, and each
 * selected item shows its 1-based pick order. Tapping the pick area toggles the item's isSelected
 * flag and keeps the selectedIndex values of the selected items contiguous, then redraws the whole
 * list. Tapping the image opens a full-size browser over every image in data, starting at the
 * tapped one. Selection state lives on the ImageSelectBean objects in the shared data list.
 */
package com.brarato.modules.house.share.ui.adapter

import android.content.Context
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout

import android.support.v7.widget.CardView
import android.support.v4.content.ContextCompat

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.brarato.R
import com.brarato.utils.ScreenUtils
import com.brarato.base.utils.ext.dpInt
import com.brarato.base.utils.ext.showMsg
import com.brarato.ui.popupwindow.PopupWindowManager
import com.brarato.app.ext.loadUrl
import com.brarato.modules.house.share.service.entity.ImageSelectBean
import com.brarato.utils.image.URLImage
import com.brarato.service.image.view.PopBigImage

import org.jetbrains.anko.dip

/**
 * limitSize is the most images selected at once; once it is reached, more picks are refused until
 * one is deselected.
 */
class EditShareImageAdapter(val context: Context, data: MutableList<ImageSelectBean>,val limitSize: Int) :
    BaseQuickAdapter<ImageSelectBean, BaseViewHolder>(R.layout.item_edit_share_img, data) {

    override fun convert(helper: BaseViewHolder, item: ImageSelectBean) {
        val cardView = helper.getView<CardView>(com.brarato.fangzhuzhu.R.id.cardView)
        // Each cell's side is a quarter of the screen width after a fixed margin allowance, so
        // four square cells fit per row.
        val size = (ScreenUtils.getScreenWidth(context) - 50f.dpInt()) / 4
        val p = FrameLayout.LayoutParams(size, size)
        p.setMargins(context.dip(3f), context.dip(0f), context.dip(3), context.dip(6))
        cardView.layoutParams = p

        val llSelectContainer = helper.getView<LinearLayout>(R.id.ll_select_container)
        helper.getView<LinearLayout>(R.id.ll_pick).setOnClickListener {
            // This count is taken before the tap changes anything, so the limit check below
            // compares against the existing selection.
            val selectedSize = data.filter { imageSelectBean -> imageSelectBean.isSelected }.size
            if (item.isSelected) {
                item.isSelected = item.isSelected.not()
                val selectedIndex = item.selectedIndex
                // Closes the gap left by the removed pick: with picks 1, 2 and 3, deselecting 2
                // turns 3 into 2.
                data.filter { it.isSelected }.forEach {
                    if (it.selectedIndex > selectedIndex){
                        it.selectedIndex--
                    }
                }
            } else {
                if (selectedSize < limitSize) {
                    item.isSelected = true
                    // The count is taken after marking this item, so the index is 1-based: a first
                    // pick gets 1 and a third pick gets 3.
                    item.selectedIndex = data.filter { it.isSelected }.size
                } else {
                    showMsg("只能选择" + limitSize + "张图片")
                }
            }
            // The whole list is refreshed because deselecting can renumber other visible items.
            notifyDataSetChanged()
        }
        llSelectContainer.background = ContextCompat.getDrawable(
                context,
                if (item.isSelected) R.drawable.bg_pick_selected else R.drawable.bg_pick_normal
        )
        // The order badge is visible only for selected items.
        helper.setGone(R.id.txt_select, item.isSelected)
        helper.setText(R.id.txt_select, item.selectedIndex.toString())
        helper.getView<ImageView>(com.brarato.fangzhuzhu.R.id.img).apply {
            loadUrl(item.image)
            setOnClickListener {
                // Captions are left empty, and the browser gets every image in data, not only the
                // selected ones.
                val urlImageList = data.map { URLImage(it.image, "", "") }.toList()
                val currentIndex = data.indexOf(item)
                val photoBrowse = PopBigImage(urlImageList, currentIndex)
                PopupWindowManager.getInstance().showPop(photoBrowse, -1, -1, helper.itemView.rootView, Gravity.CENTER, 0, 0)

            }
        }

    }
}
