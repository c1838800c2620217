/*
 * Shows a full-screen image viewer over the activity at the top of the LifeCycle stack. A
 * ViewPager pages through the images list, starting at position, and an "n/total" indicator is
 * updated on each page change. Each page is a PhotoView that loads a screen-sized bitmap in the
 * background and sets it on the main thread. A tap closes the popup, and a long press offers a
 * bottom sheet to save the shown drawable. The init block builds the content through onCreate, and
 * callers then call show().
 */
package com.brarato.modules.house.detail.view

import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView

import android.support.v4.view.PagerAdapter
import android.support.v4.view.ViewPager

import com.github.chrisbanes.photoview.PhotoView
import com.brarato.R
import com.brarato.base.context.LifeCycle
import com.brarato.base.service.callback.CommonSubscribe
import com.brarato.utils.ScreenUtils
import com.brarato.base.utils.ext.matchParent
import com.brarato.base.utils.ext.showError
import com.brarato.base.utils.ext.showMsg
import com.brarato.service.entity.bean.BottomSheetBean
import com.brarato.utils.image.Image
import com.brarato.utils.image.ImageFile
import com.brarato.ui.widget.BottomSheetDialog

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer

/**
 * Description : 图片查看弹窗
 */
class ImagePagePop(val images: List<Image>, val position: Int) :
    PopupWindow(LifeCycle.stackTop()) {
    init {
        width = matchParent
        height = matchParent
        contentView = onCreate()
        animationStyle = R.style.popwin_anim_style_two
        // A transparent ColorDrawable background is set together with isOutsideTouchable so that
        // touches outside the content can dismiss the popup.
        setBackgroundDrawable(ColorDrawable())
        isOutsideTouchable = true
        isFocusable = true
        isTouchable = true
    }

    private fun onCreate(): View {
        val view = LayoutInflater.from(LifeCycle.stackTop())
            .inflate(R.layout.popup_big_image_layout, null, false)
        view.findViewById<ViewPager>(R.id.view_pager).apply {
            adapter = ImagePagerAdapter()
            // This runs after the adapter is set so the pager can jump straight to the requested
            // page. The ViewPager clamps an out-of-range index.
            setCurrentItem(position)
        }

        view.findViewById<TextView>(R.id.tx_indicator).also { txIndicator ->
            txIndicator.text = "%d/%d".format(position + 1, images.size)
            view.isFocusable = true
            view.isFocusableInTouchMode = true
            // The root view is made focusable first so it can receive key events. Back dismisses
            // the popup, and returning false leaves the event unconsumed.
            view.setOnKeyListener { _, keyCode, _ ->
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dismiss()
                }
                false
            }
            view.findViewById<ViewPager>(R.id.view_pager).addOnPageChangeListener(
                object : ViewPager.SimpleOnPageChangeListener() {
                    // This position is the newly selected page and shadows the constructor's
                    // starting position.
                    override fun onPageSelected(position: Int) {
                        txIndicator.text = "%d/%d".format(position + 1, images.size)
                    }
                })
        }
        return view
    }

    inner class ImagePagerAdapter : PagerAdapter() {
        override fun getCount(): Int {
            return images.size
        }

        override fun isViewFromObject(view: View, `object`: Any): Boolean {
            // Pages are matched by identity because instantiateItem returns the PhotoView itself
            // as the key object.
            return view === `object`
        }

        override fun instantiateItem(container: ViewGroup, position: Int): View {
            val ctx = container.context
            // Each page requests its bitmap at the screen's width and height. The page stays blank
            // until the bitmap is emitted and set on the main thread.
            val image = PhotoView(ctx).also { photoView ->
                images[position]
                    .loadBitmap(
                        ctx,
                        ScreenUtils.getScreenWidth(ctx),
                        ScreenUtils.getScreenHeight(ctx)
                    )
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(CommonSubscribe.newInstance(Consumer {
                        photoView.setImageDrawable(BitmapDrawable(ctx.resources, it))
                    }))
                photoView.setOnClickListener {
                    if (isShowing) {
                        dismiss()
                    }
                }
                photoView.setOnLongClickListener {
                    // Save is only offered once a drawable has loaded. Returning true consumes the
                    // long press so the tap-to-dismiss click does not also fire.
                    photoView.drawable?.let { toSaveImage(it) }
                    return@setOnLongClickListener true
                }
            }

            container.addView(image, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            return image
        }

        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            // The object is the view added in instantiateItem, so it can be removed directly.
            container.removeView(`object` as View)
        }
    }

    fun show() {
        val window = LifeCycle.stackTop().window
        // The popup is anchored to the top activity's decor view and centred there.
        showAtLocation(window.decorView, Gravity.CENTER, 0, 0)
    }

    private fun toSaveImage(drawable: Drawable) {
        val activity = LifeCycle.stackTop()
        BottomSheetDialog(activity, arrayListOf(BottomSheetBean(0, "保存图片")), null, false) { _, _ ->
            if (ImageFile.saveDrawable(activity, drawable)!!) {
                showMsg("保存成功")
            } else {
                showError("保存失败")
            }
        }.show()
    }
}
