/*
 * Fetches the image URLs of a house or a room and shows them full screen in a PopBigImage popup.
 * getAndShowBigImage chooses the request and maps each returned entry to a URLImage. showBigImage
 * then either reports an empty list or opens the popup at the first image, anchored on the content
 * view found through LifeCycle.stackTop().
 */
package com.brarato.service.image.view

import android.view.Gravity
import android.view.ViewGroup
import com.brarato.base.context.LifeCycle
import com.brarato.base.net.Net
import com.brarato.base.service.callback.CommonSubscribe
import com.brarato.base.utils.ext.showError
import com.brarato.ui.popupwindow.PopupWindowManager
import com.brarato.ext.execute
import com.brarato.service.api.HouseImageApi
import com.brarato.base.response.CommonResponse
import com.brarato.service.entity.response.ImageUrlResponse
import com.brarato.utils.image.Image
import com.brarato.utils.image.URLImage
import io.reactivex.functions.Consumer

object ImagePreView {
    /**
     *getAndShowBigImage 展示大图
     *
     * @param bizType 2 loads the room images, anything else the house images
     * @param houseId
     * @param roomId
     */
    fun getAndShowBigImage(bizType: Int, houseId: Int, roomId: Int) {
        val houseImageApi = Net.retrofitRx.create(HouseImageApi::class.java)
        // Only bizType 2 requests room images by roomId; any other value, such as 1, requests
        // house images by houseId, and roomId is ignored.
        val api = if (bizType != 2) {
            houseImageApi.getHouseImages(houseId)
        } else {
            houseImageApi.getRoomImages(roomId)
        }
        api.execute {
            // Each entry's imageUrlFull becomes a URLImage with both other arguments null, and the
            // order of response.data becomes the page order in the popup.
            CommonSubscribe.newInstance(Consumer<CommonResponse<ImageUrlResponse>> { response ->
                val images = response.data.map { image ->
                    URLImage(image.imageUrlFull, null, null)
                }
                showBigImage(images)
            })
        }
    }

    /**
     *showBigImage 展示大图
     *
     * @param images
     */
    private fun showBigImage(images: List<Image>) {
        // An empty list shows an error message instead of opening a popup with no pages.
        if (images.isEmpty()) {
            showError("该房源暂无图片")
            return
        }
        val view = LifeCycle.stackTop().findViewById<ViewGroup>(android.R.id.content)
        val parentView = view.getChildAt(0)
        PopupWindowManager.getInstance().showPop(PopBigImage(images, 0), -1, -1, parentView, Gravity.CENTER, 0, 0)
    }
}
