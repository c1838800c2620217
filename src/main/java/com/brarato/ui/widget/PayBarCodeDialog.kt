/*
 * Shows a bottom dialog with the company's pay code image, which the user can share or save to the
 * gallery. On creation it requests the code for UserCache.companyId on an IO thread and loads the
 * returned image at 190 by 190 into img_pay_code. Only after that image is set does it register a
 * one-shot layout listener that draws ll_share_container into shareBitmap. The WeChat and download
 * buttons both read shareBitmap, so they act on the snapshot once that listener has run, and the
 * bitmap is recycled when the dialog leaves the window.
 */
package com.brarato.ui.widget

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewTreeObserver

import com.brarato.R
import com.brarato.base.cache.UserCache
import com.brarato.service.model.BaseHttpMethod
import com.brarato.base.service.callback.CommonSubscribe
import com.brarato.base.utils.ext.showMsg
import com.brarato.dialog.bottom_dialog.BottomDialog
import com.brarato.ext.extIOSDialog
import com.brarato.app.ext.loadUrl
import com.brarato.ext.loadUrlCallBack
import com.brarato.app.ext.setVisible
import com.brarato.modules.billcenter.service.api.BillService
import com.brarato.modules.contract.service.entity.response.KVResponse
import com.brarato.utils.image.ImageFile
import com.brarato.utils.WXShareUtils

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.dialog_pay_bar_code.*

@SuppressLint("InflateParams")
class PayBarCodeDialog(context: Context) : BottomDialog(context, LayoutInflater.from(context).inflate(R.layout.dialog_pay_bar_code, null), true, true) {

    // Snapshot of the share area: null until the layout listener draws it, read by both button
    // handlers, and recycled on detach.
    private var shareBitmap: Bitmap? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Visibility comes from comparing two fixed strings, and since they differ the WeChat
        // share row is hidden.
        ll_share_wx.setVisible("Fangzhuzhu" == "Brarato")
        // Starts the request now, while the snapshot is built later, after the image has arrived
        // and been set.
        getPayBarCode()
        img_wechat.setOnClickListener {
            // Does nothing while the snapshot has not been drawn yet.
            shareBitmap?.apply {
                WXShareUtils.shareBmp(context, this)
            }
        }
        img_download.setOnClickListener {
            val drawable = BitmapDrawable(context.resources, shareBitmap)
            toSavePayBarCode(drawable)
        }
        btn_cancel.setOnClickListener { dismiss() }
        if (UserCache.getPhoto().isNotEmpty()) {
            img_avatar.loadUrl(UserCache.getPhoto())
        }
        ll_share_container.setOnClickListener {
            //拦截父布局点击事件
        }
        // Taps on the border outside the card close the dialog, while the empty listener on
        // ll_share_container stops taps on the card from getting here.
        v_border.setOnClickListener { dismiss() }
    }

    private fun addGlobalLayoutListener() {
        // 布局完成后把分享区域绘制到图片上
        ll_share_container.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // Removing itself first makes the snapshot run once, because otherwise every later
                // layout pass would allocate another bitmap.
                ll_share_container.viewTreeObserver.removeOnGlobalLayoutListener(this)
                val width = ll_share_container.measuredWidth
                val height = ll_share_container.measuredHeight
                re_content.setBackgroundResource(R.drawable.bg_pay_code_top)
                // ARGB_8888 takes 4 bytes per pixel, so a 1080 by 1400 container needs about 6 MB.
                shareBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
                shareBitmap?.also {
                    val canvas = Canvas(it)
                    // Re-applies the current bounds so the view is laid out at its measured
                    // position before it is drawn onto the canvas.
                    ll_share_container.layout(ll_share_container.left, ll_share_container.top, ll_share_container.right, ll_share_container.bottom)
                    ll_share_container.draw(canvas)
                }
            }
        })
    }

    private fun getPayBarCode() {
        BaseHttpMethod.getInstance().create(BillService::class.java).getPayBarCodeImg(UserCache.companyId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(CommonSubscribe.newInstance(Consumer<KVResponse> {
                // The response's value is passed as the image URL, and the loaded bitmap is set
                // before the listener is added, so the snapshot contains the code.
                img_pay_code.loadUrlCallBack(it.v, 190F, 190F, Consumer<Bitmap> {
                    img_pay_code.setImageBitmap(it)
                    addGlobalLayoutListener()
                })
            }))
    }

    private fun toSavePayBarCode(drawable: Drawable) {
        // The save runs only when the user confirms, and the result of ImageFile.saveDrawable
        // picks the success or failure message.
        context.extIOSDialog("提示", "保存二维码到相册", "保存", "取消", {
            it.dismiss()
            val isOK = ImageFile.saveDrawable(context, drawable)
            (if (isOK) "保存成功" else "保存失败").showMsg()
        })

    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Frees the snapshot's pixel memory once the dialog is off screen.
        shareBitmap?.recycle()
    }

}
