/*
 * Shows a share card for a house listing and shares it to WeChat, either as a mini-program card or
 * as a link, with a snapshot of the card as the thumbnail. viewDidCreated parses the listing from
 * the "houseShareInfo" argument JSON, builds the title and fills the text views. onStart loads the
 * image, and its callback registers a one-shot layout listener that draws the card into
 * shareBitmap. Both share buttons read shareBitmap, so they do nothing until that snapshot exists.
 * channelType, read from "publishType", decides which buttons show and which mini-program target
 * is used.
 */
package com.brarato.modules.house.share.ui.fragment

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.TextView

import android.support.v7.widget.CardView

import com.google.gson.Gson
import com.brarato.R
import com.brarato.base.ui.BaseFragment
import com.brarato.base.utils.BitmapUtils
import com.brarato.app.ext.findColor
import com.brarato.ext.loadUrlCallBack
import com.brarato.modules.house.share.ShareModel
import com.brarato.modules.house.share.service.entity.Data
import com.brarato.modules.house.share.service.entity.HouseShareInfoResponse
import com.brarato.utils.WXShareUtils

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

class LinkShareFragment : BaseFragment() {
    override fun buildView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_link_share, container, false)


    /**
     * Set in viewDidCreated, which must run before fillInfo or either share method reads it.
     */
    private lateinit var shareHouseInfo: Data

    /**
     * Snapshot of cardView. It stays null until the first global layout after the image loads, and
     * both share paths skip sharing while it is null.
     */
    private var shareBitmap: Bitmap? = null

    private var channelType: Int = 0

    private val H5_PATH = "tapp.house-share.example"
    private val H5_HOUSE_PATH = "/pages/house_detail/index"
    private val H5_BUILDING_PATH = "/pages/house_detail_building/index"


    private var shareTitle = ""

    // Fragment.requireView() is not in support-fragment 28.0.0
    private fun requireView(): View = view!!


    override fun viewDidCreated() {
        requireView().findViewById<TextView>(R.id.share_wechat).setOnClickListener {
            shareToWeChat()
        }

        requireView().findViewById<TextView>(R.id.share_friend).setOnClickListener {
            shareLink()
        }

        requireView().findViewById<TextView>(R.id.save).visibility = View.GONE



        // A missing argument gives 0, which matches neither 70 nor 75, so both buttons stay
        // visible and the default mini-program target is used.
        channelType = arguments?.getInt("publishType") ?: 0

        // Channel 75 can only share as a mini-program, so the timeline link button is hidden.
        if (channelType == 75) {
            requireView().findViewById<TextView>(R.id.share_friend).visibility = View.GONE
        }

        shareHouseInfo = Gson().fromJson(
            arguments?.getString("houseShareInfo"),
            HouseShareInfoResponse::class.java
        ).data

        // For example, bizType 2 with bedRooms 3 gives "合租·<estateName> 3居 <roomTypeStr>
        // <orientationStr> <spaceStr>". An unknown bizType leaves an empty prefix before the dot.
        shareTitle =
            "${when (shareHouseInfo.bizType) {
                1 -> "整租"
                2 -> "合租"
                3 -> "独栋"
                else -> ""
            }}·${shareHouseInfo.estateName} ${shareHouseInfo.bedRooms}居 ${shareHouseInfo.roomTypeStr} ${shareHouseInfo.orientationStr} ${shareHouseInfo.spaceStr}"


        fillInfo()


    }


    override fun onStart() {
        super.onStart()
        // This runs on every start, so the image is reloaded and a new snapshot is taken each time
        // the fragment becomes visible.
        fillImage()
    }

    private fun fillInfo() {
        requireView().findViewById<TextView>(R.id.txt_house_info).text = shareTitle
        requireView().findViewById<TextView>(R.id.txt_price).text = shareHouseInfo.priceStr


    }

    private fun fillImage() {
        // A null shareImageUrl is passed as an empty string. 315f and 180f are given to
        // loadUrlCallBack as the target size.
        requireView().findViewById<ImageView>(R.id.img_house).loadUrlCallBack(ShareModel.shareImageUrl ?: "",
            315f,
            180f,
            Consumer {
                requireView().findViewById<ImageView>(R.id.img_house).setImageBitmap(it)
                // The listener is registered only after the image is set, so the snapshot includes
                // the loaded picture.
                addGlobalLayoutListener()
            })
    }


    private fun shareToWeChat() {
        // 门户房源（70）的小程序与本应用不一致时，改为分享链接到微信会话
        if (channelType == 70) {
            // When the ids match, execution falls through to the mini-program share, using the
            // page built below.
            if (shareHouseInfo.wxaUserName != WXShareUtils.WX_ORIGIN_ID) {
                shareLink(WXShareUtils.WeChatShareType.Session)
                return
            }
        }
        // bizType picks which id goes in the query: 1 gives the house id, 2 the room id and 3 the
        // building id. Any other value gives 0.
        val hid = when (shareHouseInfo.bizType) {
            1 -> shareHouseInfo.tappHouseId
            2 -> shareHouseInfo.tappRoomId
            3 -> shareHouseInfo.tappBuildingId
            else -> 0
        }
        // For example, bizType 3 gives
        // "/pages/house_detail_building/index?c=<company>&bizType=3&id=<buildingId>&styleId=<style>".
        val page =
            "${if (shareHouseInfo.bizType == 3) H5_BUILDING_PATH else H5_HOUSE_PATH}?c=${shareHouseInfo.tappCompanyId}&bizType=${shareHouseInfo.bizType}&id=${hid}&styleId=${shareHouseInfo.tappStyleId}"
        shareBitmap?.let {
            // The snapshot is compressed with the 128000 limit passed to BitmapUtils.compressBmp
            // before it is handed to WeChat.
            Observable.just(it)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map { response ->
                    BitmapUtils.compressBmp(response, 128000)
                }
                .subscribe {
                    // Channel 70 uses the page built above with the default target. Every other
                    // channel targets WX_ORIGIN_ID_DIDA with a houseId/roomId query on the
                    // house-detail path, even when bizType is 3.
                    if (channelType == 70) {
                        WXShareUtils.shareToMiniProgram(context, it, page, shareTitle, "")
                    } else {
                        WXShareUtils.shareToMiniProgram(
                            context,
                            it,
                            "${H5_HOUSE_PATH}?bizType=${shareHouseInfo.bizType}&houseId=${shareHouseInfo.tappHouseId}&roomId=${shareHouseInfo.tappRoomId}&styleId=${shareHouseInfo.tappStyleId}",
                            shareTitle,
                            "",
                            WXShareUtils.WX_ORIGIN_ID_DIDA
                        )
                    }

                }
        }
    }

    private fun addGlobalLayoutListener() {
        requireView().findViewById<CardView>(R.id.cardView).apply {
            viewTreeObserver.addOnGlobalLayoutListener(object :
                ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    // The listener removes itself first, so the snapshot is taken once per
                    // registration rather than on every later layout.
                    requireView().findViewById<CardView>(R.id.cardView).viewTreeObserver.removeOnGlobalLayoutListener(
                        this
                    )
                    val width = requireView().findViewById<CardView>(R.id.cardView).measuredWidth
                    val height = requireView().findViewById<CardView>(R.id.cardView).measuredHeight
                    // The white background is set before drawing, so the captured bitmap has it.
                    requireView().findViewById<CardView>(R.id.cardView)
                        .setCardBackgroundColor(
                            this@LinkShareFragment.context.findColor(
                                R.color.white
                            )
                        )
                    // The bitmap matches the card's measured size. A new snapshot replaces the old
                    // reference on each capture.
                    shareBitmap = Bitmap.createBitmap(
                        width,
                        height,

                        Bitmap.Config.ARGB_8888
                    )
                    shareBitmap?.let {
                        val canvas = Canvas(it)
                        // The card is laid out at its current bounds and then drawn into the
                        // canvas backed by shareBitmap.
                        requireView().findViewById<CardView>(R.id.cardView).layout(
                            requireView().findViewById<CardView>(R.id.cardView).left,
                            requireView().findViewById<CardView>(R.id.cardView).top,
                            requireView().findViewById<CardView>(R.id.cardView).right,
                            requireView().findViewById<CardView>(R.id.cardView).bottom
                        )
                        requireView().findViewById<CardView>(R.id.cardView).draw(canvas)
                    }
                }
            })
        }
    }

    /**
     * The default is the WeChat timeline. shareToWeChat passes Session for channel 70 listings
     * whose mini-program differs from this app's.
     */
    private fun shareLink(type: WXShareUtils.WeChatShareType = WXShareUtils.WeChatShareType.Timeline) {
        val hid = when (shareHouseInfo.bizType) {
            1 -> shareHouseInfo.tappHouseId
            2 -> shareHouseInfo.tappRoomId
            3 -> shareHouseInfo.tappBuildingId
            else -> 0
        }
        // The link is H5_PATH plus the same path and query that shareToWeChat builds for channel
        // 70.
        val link =
            "${H5_PATH}${if (shareHouseInfo.bizType == 3) H5_BUILDING_PATH else H5_HOUSE_PATH}?c=${shareHouseInfo.tappCompanyId}&bizType=${shareHouseInfo.bizType}&id=${hid}&styleId=${shareHouseInfo.tappStyleId}"
        shareBitmap?.let { WXShareUtils.shareUrl(context, it, link, shareTitle, "", type) }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Frees the snapshot's pixel memory when the fragment is destroyed.
        shareBitmap?.recycle()
    }


}
