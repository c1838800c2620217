/*
 * A form element that edits a list of house photos in a RecyclerView, with an "add" tile after the
 * last photo. The element's value list is the only store. The inner adapter reads it for its count
 * and its bindings, while dragging, adding, deleting and label picking all change it in place and
 * then notify the adapter. convert binds the adapter and attaches a drag helper that is created
 * once and reused. New photos come from a source picker, are capped at maxSize and are inserted
 * just before the add tile.
 */
package com.brarato.modules.house.detail.element

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import android.support.v7.widget.helper.ItemTouchHelper
import android.support.v7.widget.RecyclerView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseViewHolder
import com.makeramen.roundedimageview.RoundedImageView
import com.brarato.R
import com.brarato.base.utils.ext.showError
import com.brarato.base.widget.dialog.SinglePicker
import com.brarato.ext.createUri
import com.brarato.ext.setOnSafeClick
import com.brarato.app.ext.setVisible
import com.brarato.form.model.Element
import com.brarato.modules.house.detail.bean.HouseImage
import com.brarato.modules.house.detail.helper.DragCallback
import com.brarato.modules.house.detail.view.ImagePagePop
import com.brarato.modules.house.detail.view.ImgSrcPop
import com.brarato.service.entity.litepal.Feature
import com.brarato.utils.image.Image
import com.brarato.utils.image.URLImage
import com.brarato.utils.image.UriImage
import com.brarato.utils.MediaUtil

import java.io.File
import java.util.Collections

class HouseImageElement(tag: String) : Element<MutableList<HouseImage>>(tag, "HouseImageElement".hashCode()) {
    /**
     * When true, the photo at position 0 shows the cover badge, so any change to the first slot
     * needs other rows rebound.
     */
    private var coverTag = false
    /**
     * Upper bound on the photo count. It also limits how many images the media picker may return.
     */
    private var maxSize = 25
    val adapter: ImgAdapter = ImgAdapter()
    private var labels: List<Feature> = ArrayList()
    /**
     * Cached so that repeated convert calls reuse one ItemTouchHelper instead of building a new
     * one on each bind.
     */
    private var touchHelper: ItemTouchHelper? = null

    init {
        layoutId = R.layout.element_house_image
        decoration = false
    }

    class Helper(view: View) : RecyclerView.ViewHolder(view)

    fun setCover(cover: Boolean): HouseImageElement {
        coverTag = cover
        return this
    }

    fun setMaxSize(maxSize: Int): HouseImageElement {
        this.maxSize = maxSize

        return this
    }

    fun setLabels(labels: List<Feature>): HouseImageElement {
        this.labels = labels

        return this
    }

    override fun convert(helper: BaseViewHolder) {
        super.convert(helper)

        val recyclerView: RecyclerView = helper.itemView.findViewById(R.id.recycler)
        recyclerView.adapter = adapter

        move(recyclerView)
    }

    private fun move(recyclerView: RecyclerView) {
        val touchHelper = this.touchHelper ?: ItemTouchHelper(DragCallback { source, target ->
            // the last item is the "add" button and can't be moved
            if (source == adapter.itemCount - 1 || target == adapter.itemCount - 1) return@DragCallback

            Collections.swap(value as MutableList<HouseImage>, source, target)
            adapter.notifyItemMoved(source, target)
            // Example: dragging photo 0 to slot 1 moves the cover badge, so every row is rebound
            // to redraw it on the new first photo.
            if (source == 0 || target == 0) {
                adapter.notifyItemRangeChanged(0, adapter.itemCount)
            }
        }).also { this.touchHelper = it }

        touchHelper.attachToRecyclerView(recyclerView)
    }

    fun addImage() {
        // With maxSize 25 and 25 photos already present, this shows the error and the picker is
        // never opened.
        if ((value?.size ?: 0) >= maxSize) {
            showError("最多只能上传${maxSize}张照片")
            return
        }

        ImgSrcPop(context).show {
            // Asks only for the remaining slots. For example, with a maximum of 25 and 20 photos,
            // it asks for at most 5.
            MediaUtil.getImage(maxSize - (value?.size ?: 0), it) { list ->
                val imageList = list.map { path -> HouseImage(path) }
                // itemCount - 1 equals the current photo count, so new photos land after the
                // existing ones and before the add tile.
                val index = adapter.itemCount - 1

                adapter.addData(index, imageList)
            }
        }
    }

    fun showLabelPicker(position: Int) {

        SinglePicker(context, labels).show { _, item ->
            value?.get(position)?.imageLabelId = item.uid
            value?.get(position)?.labelName = item.name

            adapter.notifyItemChanged(position)
        }
    }

    fun showBigImage(position: Int) {
        val imageList = arrayListOf<Image>()

        // One Image is built per photo, in list order, so the pager index matches the grid
        // position. Local files are turned into a Uri; the others use imageUrl.
        value?.forEach {
            if (it.localPath != null) {
                imageList.add(UriImage(File(it.localPath).createUri(context)))
            } else {
                imageList.add(URLImage(it.imageUrl, it.imageUrl, "jpg"))
            }
        }

        ImagePagePop(imageList, position).show()
    }

    inner class ImgAdapter : RecyclerView.Adapter<Helper>() {

        // one extra item for the "add" button
        override fun getItemCount(): Int = (value?.size ?: 0) + 1

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Helper {

            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_image_edit, parent, false)

            return Helper(view)
        }

        override fun onBindViewHolder(helper: Helper, position: Int) {

            val delBtn: ImageView = helper.itemView.findViewById(R.id.imgDelete)
            val tag: RoundedImageView = helper.itemView.findViewById(R.id.img_cover)
            val label: TextView = helper.itemView.findViewById(R.id.imgLabel)
            val imageView: RoundedImageView = helper.itemView.findViewById(R.id.img)

            // Since itemCount is the photo count plus one, the last position is always the add
            // tile, which hides the delete, label and cover views.
            if (helper.adapterPosition == itemCount - 1) {
                delBtn.setVisible(false)
                label.setVisible(false)
                tag.setVisible(false)

                helper.itemView.setBackgroundResource(R.drawable.corner_2_solid_background)
                imageView.setImageResource(R.drawable.ic_img_add)
                imageView.setOnClickListener { addImage() }
            } else {
                helper.itemView.setBackgroundResource(R.drawable.corner_2_stroke_gary_solid_background)
                delBtn.setVisible(true)
                label.setVisible(true)

                val item = value?.get(helper.adapterPosition)
                // The click listeners read adapterPosition when clicked rather than at bind time,
                // so they stay correct after moves and removals.
                delBtn.setOnSafeClick {
                    remove(helper.adapterPosition)
                }
                tag.setVisible(helper.adapterPosition == 0 && coverTag)
                label.text = item?.labelName ?: "请选择"

                label.setOnClickListener {
                    showLabelPicker(helper.adapterPosition)
                }

                Glide.with(imageView.context)
                        .load(item?.localPath ?: item?.url)
                        .centerCrop()
                        .into(imageView)

                imageView.setOnClickListener {
                    showBigImage(helper.adapterPosition)
                }
            }
        }

        @Synchronized
        fun remove(position: Int) {
            value?.removeAt(position)
            notifyItemRemoved(position)
            // Example: with 5 photos, removing position 2 leaves 4, and positions 2 to 3 (a count
            // of 2) are rebound.
            notifyItemRangeChanged(position, (value?.size ?: 0) - position)
        }

        fun addData(position: Int, newData: Collection<HouseImage>) {
            value?.addAll(position, newData)
            notifyItemRangeInserted(position, newData.size)
            // This is true only when the list was empty before the insert. For example, adding 3
            // photos to none gives a size of 3, and a full refresh follows.
            if ((value?.size ?: 0) == newData.size) {
                notifyDataSetChanged()
            }
        }
    }
}
