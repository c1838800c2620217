/*
 * Shows a list of images in a popup as a swipeable pager of zoomable PhotoViews, with a text
 * indicator for the current page. showPop creates and shows the PopupWindow, then calls initPop,
 * which attaches ImagePagerAdapter, jumps to the start position and keeps the indicator in step
 * with page changes. Each page loads its bitmap asynchronously, dismisses the popup on tap and
 * offers to save its image on long press. The back key also dismisses the popup.
 */
package com.brarato.service.image.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView
import android.support.v4.view.PagerAdapter
import android.support.v4.view.ViewPager
import com.github.chrisbanes.photoview.PhotoView
import com.brarato.R
import com.brarato.base.context.LifeCycle
import com.brarato.utils.ScreenUtils
import com.brarato.base.utils.ext.showError
import com.brarato.base.utils.ext.showMsg
import com.brarato.base.widget.popupwindow.BasePop
import com.brarato.service.entity.bean.BottomSheetBean
import com.brarato.utils.image.Image
import com.brarato.service.image.ImageFile
import com.brarato.ui.widget.BottomSheetDialog
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer

/**
 *PopBigImage 查看大图
 *
 * @property images
 * @property position index of the image shown first
 * @constructor
 */
class PopBigImage(private val images: List<Image>, private val position: Int) :
    BasePop(LifeCycle.stackTop(), R.layout.popup_big_image_layout) {
    /**
     * 图片ViewPagerAdapter
     *
     * @property context
     * @property popupWindow
     * @property images
     * @constructor
     */
    inner class ImagePagerAdapter(val context: Context, val popupWindow: PopupWindow, private val images: List<Image>) :
        PagerAdapter() {
        override fun getCount(): Int {
            return images.size
        }

        @SuppressLint("CheckResult")
        override fun instantiateItem(container: ViewGroup, position: Int): View {
            // A new PhotoView is made for each page and is also the key object returned to the
            // pager.
            val view = PhotoView(container.context)
            view.setOnClickListener {
                if (popupWindow.isShowing)
                    popupWindow.dismiss()
            }

            // Saving is offered only once the view has a drawable, either the loaded bitmap or the
            // failure icon; returning true consumes the long click.
            view.setOnLongClickListener {
                val drawable = view.drawable
                drawable?.let { toSaveImage(it) }
                true
            }

            // The bitmap is requested at screen width and height and delivered on the main thread,
            // because the callbacks update the view.
            val disposable = images[position].loadBitmap(
                context,
                ScreenUtils.getScreenWidth(context),
                ScreenUtils.getScreenHeight(context)
            ).observeOn(AndroidSchedulers.mainThread()).subscribe(Consumer {
                val drawable = BitmapDrawable(context.resources, it)
                view.setImageDrawable(drawable)
            }, Consumer {
                // On any load error the page shows a fallback icon, which CENTER_INSIDE never
                // scales up.
                view.setImageResource(R.drawable.ic_img_fail)
                view.scaleType = ImageView.ScaleType.CENTER_INSIDE
            })
            // Disposing on detach stops the load when destroyItem removes the page or the popup
            // closes, so a late result does not reach a discarded view.
            view.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
                override fun onViewAttachedToWindow(v: View) {}

                override fun onViewDetachedFromWindow(v: View) {
                    disposable.dispose()
                }
            })
            container.addView(view, ViewPager.LayoutParams.MATCH_PARENT, ViewPager.LayoutParams.WRAP_CONTENT)
            return view
        }

        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            container.removeView(`object` as View)
        }

        override fun isViewFromObject(view: View, `object`: Any): Boolean {
            return view === `object`
        }

        /**
         * Opens a bottom sheet with one save option. Picking it calls ImageFile.saveDrawable,
         * which shows a success message on true and an error on false; a null result throws
         * NullPointerException.
         */
        private fun toSaveImage(drawable: Drawable) {
            val aaa = arrayListOf(BottomSheetBean(0, "保存图片"))
            BottomSheetDialog(activity, aaa, null, false) { _, _ ->
                ImageFile.saveDrawable(context, drawable)?.apply {
                    if (this)
                        showMsg("保存成功")
                    else
                        showError("保存失败")
                } ?: throw NullPointerException()
            }.show()
        }
    }

    override fun initPop(popupView: View, popupWindow: PopupWindow) {
        val viewPager = popupView.findViewById<ViewPager>(R.id.view_pager)
        viewPager.adapter = ImagePagerAdapter(activity, popupWindow, images)
        // currentItem is set after the adapter, because a ViewPager without an adapter ignores the
        // requested page.
        viewPager.currentItem = position
        val txtIndicater = popupView.findViewById<TextView>(R.id.tx_indicator)
        // The indicator is 1-based: position 0 with 5 images formats the values 1 and 5.
        txtIndicater.text = String.format(activity.getString(R.string.format_indicater), position + 1, images.size)
        // The root view is made focusable so that it receives key events for the back-key
        // listener.
        popupView.isFocusable = true
        popupView.isFocusableInTouchMode = true
        popupView.setOnKeyListener { _, keyCode, _ ->
            if (keyCode == KeyEvent.KEYCODE_BACK)
                popupWindow.dismiss()
            // Returning false leaves the key event unconsumed, even after dismissing.
            false
        }
        viewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                txtIndicater.text = String.format(activity.getString(R.string.format_indicater), position + 1, images.size)
            }
        })
    }

    override fun showPop(width: Int, height: Int, parent: View, gravity: Int, x: Int, y: Int): PopupWindow {
        val popupView = activity.layoutInflater.inflate(resource, null)
        // The last constructor argument makes the window focusable, so it takes key input while
        // shown.
        val window = PopupWindow(popupView, width, height, true)
        setBackgroundAlpha(1.0f)
        window.animationStyle = R.style.popwin_anim_style_two
        window.isFocusable = true
        window.isTouchable = true
        window.isOutsideTouchable = true
        window.showAtLocation(parent, gravity, x, y)
        // initPop runs only after showAtLocation and receives this window, so taps and the back
        // key can dismiss it.
        initPop(popupView, window)
        return window
    }
}
