/*
 * Shows four colour-themed poster cards in a ViewPager, fills them with house details parsed from
 * the "houseShareInfo" JSON argument, and loads the house's images into every card. The user can
 * change those images through EditImageActivity. The selected card can be drawn into a bitmap and
 * shared to WeChat chat or Timeline, or saved to the gallery. shareHouseInfo must be parsed before
 * initViewPager, because every card reads it. pageViews must be filled before onStart or any share
 * action, since they index it with currentSelectedPage.
 */
package com.brarato.modules.house.share.ui.fragment

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import android.support.v7.widget.CardView
import android.support.v4.content.ContextCompat
import android.support.v4.view.PagerAdapter
import android.support.v4.view.ViewPager

import com.google.gson.Gson
import com.trello.rxlifecycle2.LifecycleProvider
import com.trello.rxlifecycle2.android.FragmentEvent
import com.brarato.R
import com.brarato.service.model.BaseHttpMethod
import com.brarato.base.service.callback.CommonSubscribe
import com.brarato.base.ui.BaseFragment
import com.brarato.utils.LogUtil
import com.brarato.base.utils.ext.dp2px
import com.brarato.base.utils.ext.showMsg
import com.brarato.ext.execute
import com.brarato.ext.extIOSDialog
import com.brarato.app.ext.findColor
import com.brarato.app.ext.loadUrl
import com.brarato.ext.loadUrlCallBack
import com.brarato.ext.startForResult
import com.brarato.modules.house.share.ShareModel
import com.brarato.modules.house.share.service.api.HouseShareApi
import com.brarato.modules.house.share.service.entity.Data
import com.brarato.modules.house.share.service.entity.HouseImagesResponse
import com.brarato.modules.house.share.service.entity.HouseShareInfoResponse
import com.brarato.modules.house.share.ui.activity.EditImageActivity
import com.brarato.modules.house.share.ui.widget.CustomTransformer
import com.brarato.modules.house.share.ui.widget.PosterImagesView
import com.brarato.utils.image.ImageFile
import com.brarato.utils.WXShareUtils

import io.reactivex.functions.Consumer

import kotlinx.android.synthetic.main.fragment_poster_share.*

import org.jetbrains.anko.intentFor

class PosterShareFragment : BaseFragment(), ViewPager.OnPageChangeListener {
    /**
     * Index into pageViews of the card the user is on, changed only by onPageSelected; it starts
     * at 0, the first card.
     */
    private var currentSelectedPage = 0

    /**
     * Stays null until the image request succeeds, so editHouseImages does nothing before then;
     * holds every returned URL, not just the one shown.
     */
    private var houseImages: List<String>? = null
    /**
     * Assigned in viewDidCreated before initViewPager, because getCardView reads its fields for
     * each card.
     */
    private lateinit var shareHouseInfo: Data
    /**
     * Holds the four card views in page order; setViews copies this list into the adapter, so
     * later changes here do not reach the adapter.
     */
    private val pageViews = ArrayList<View>()

    override fun buildView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_poster_share, container, false)
    }

    override fun viewDidCreated() {
        share_wechat.setOnClickListener { shareToWeChat() }
        share_friend.setOnClickListener { shareToFriends() }
        save.setOnClickListener { save() }

        // Must come before initViewPager; a missing or unparsable argument leaves no data for the
        // cards.
        shareHouseInfo =
                Gson().fromJson(arguments?.getString("houseShareInfo"), HouseShareInfoResponse::class.java).data
        initViewPager()
        getHouseImages()
    }

    override fun onStart() {
        super.onStart()
        // Undoes what getSharedBitmap hides for capture, so the edit label and rounded corners
        // come back when the fragment becomes visible again, for example after returning from
        // WeChat.
        hideOrShowEditHouseImg(true)
        hideOrShowRadius(true)
    }

    private fun hideOrShowEditHouseImg(isShow: Boolean) {
        // Touches only the currently selected card; the other cards keep whatever visibility they
        // had.
        pageViews[currentSelectedPage].findViewById<TextView>(R.id.tx_edit_house_img).visibility =
                if (isShow) View.VISIBLE else View.GONE
    }

    fun hideOrShowRadius(isShow: Boolean) {
        // Only a CardView root gets the change. It uses a 10dp radius for display and 0 for
        // capture, so the exported bitmap has square corners.
        if (pageViews[currentSelectedPage] is CardView) {
            (pageViews[currentSelectedPage] as CardView).radius = if (isShow) 10f.dp2px() else 0f
        }
    }

    /**
     * 获取房源图片
     */
    private fun getHouseImages() {
        // Any id missing from the arguments is sent as 0; the request is bound to this fragment's
        // lifecycle through execute.
        BaseHttpMethod.getInstance().create(HouseShareApi::class.java)
                .houseImages(
                        arguments?.getInt("bizType") ?: 0,
                        arguments?.getInt("houseId") ?: 0,
                        arguments?.getInt("roomId") ?: 0
                )
                .execute(this as LifecycleProvider<FragmentEvent>, CommonSubscribe.newInstance<MutableList<HouseImagesResponse>>(Consumer {
                    houseImages = it.map { item -> item.url }
                    if (houseImages?.isNotEmpty() == true) {
                        // Only the first URL goes to the cards; for five returned images, the
                        // cards get a one-item list.
                        fillImage(houseImages!!.take(1))
                    }
                }))
    }

    /**
     * 填充房源图片
     */
    private fun fillImage(url: List<String>) {
        // Callers must pass a non-empty list, because first() throws on an empty one; this URL is
        // also stored in ShareModel as the share image.
        ShareModel.shareImageUrl = url.first()
        // Every card is refreshed, not only the visible one, so switching pages shows the same
        // images.
        pageViews.forEach {
            it.findViewById<PosterImagesView>(R.id.image_container).refreshImages(url)
        }
    }

    /**
     * 分享到微信朋友
     */
    private fun shareToWeChat() {
        if (WXShareUtils.isInstallWeChat()) {
            // A null bitmap ends the share silently.
            val bitmap = getSharedBitmap() ?: return
            WXShareUtils.shareBmp(context, bitmap)
        } else {
            Toast.makeText(context, "您未安装微信应用，无法分享到微信", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * 分享到微信朋友圈
     */
    private fun shareToFriends() {
        if (WXShareUtils.isInstallWeChat()) {
            val bitmap = getSharedBitmap() ?: return
            // Same as shareToWeChat except the Timeline share type.
            WXShareUtils.shareBmp(context, bitmap, WXShareUtils.WeChatShareType.Timeline)
        } else {
            Toast.makeText(context, "您未安装微信应用，无法分享到微信", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * 保存到相册
     */
    private fun save() {
        // The bitmap is taken before the dialog appears, so the edit label and corners are already
        // hidden while the dialog is shown.
        val bitmap = getSharedBitmap() ?: return
        context.extIOSDialog("提示", "保存到相册", "保存", "取消", {
            it.dismiss()
            val isSaveSuccess = ImageFile.saveDrawable(
                    context,
                    BitmapDrawable(context.resources, bitmap)
            )

            "${if (isSaveSuccess) "保存成功" else "保存失败"}".showMsg()

            // Only the corner radius is restored after confirming; the edit label stays hidden
            // until onStart, and cancelling restores neither.
            hideOrShowRadius(true)
        })
    }

    private fun initViewPager() {
        // With four pages, a limit of 3 keeps every card attached. The adapter then rarely has to
        // add or remove views, and off-screen cards keep their loaded images.
        viewPager.offscreenPageLimit = 3
        viewPager.setPageTransformer(false, CustomTransformer())
        val adapter = MyViewPageAdapter()
        // Positions 0 to 3 produce the red, green, yellow and purple themes, in that page order.
        pageViews.addAll(arrayListOf(getCardView(0), getCardView(1), getCardView(2), getCardView(3)))
        adapter.setViews(pageViews)
        viewPager.adapter = adapter
        adapter.notifyDataSetChanged()
        viewPager.addOnPageChangeListener(this)
    }

    private fun getSharedBitmap(): Bitmap? {
        // These hide steps run before drawing so the label and rounded corners do not appear in
        // the exported image.
        hideOrShowEditHouseImg(false)
        hideOrShowRadius(false)
        var bitmap: Bitmap? = null
        val view = pageViews[currentSelectedPage]
        // Sized from the card's current width and height, so the card must already be laid out;
        // createBitmap throws for a zero width or height.
        bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        if (null != bitmap) {
            val canvas = Canvas(bitmap)
            // Lays the view out again at its own current bounds just before drawing it onto the
            // canvas.
            view.layout(view.left, view.top, view.right, view.bottom)
            view.draw(canvas)
        }
        return bitmap
    }

    /**
     * Serves a fixed list of prebuilt views. instantiateItem attaches the view at a position and
     * returns that view as the page key, which isViewFromObject then compares against.
     */
    inner class MyViewPageAdapter : PagerAdapter() {
        private val views = ArrayList<View>()

        override fun isViewFromObject(view: View, `object`: Any): Boolean {
            return view == `object`
        }

        override fun getCount(): Int {
            return views.size
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            container.addView(views[position])
            return views[position]
        }

        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            // Detaches the view but keeps it in the list, so the same instance can be attached
            // again later.
            container.removeView(views[position])
        }

        fun setViews(views: ArrayList<View>) {
            // Clearing first means repeated calls replace the pages instead of appending
            // duplicates.
            this.views.clear()
            this.views.addAll(views)
        }
    }

    override fun onPageScrollStateChanged(state: Int) {
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
    }

    override fun onPageSelected(position: Int) {
        // This index is what the share, save and visibility helpers use.
        currentSelectedPage = position
    }

    /**
     * Inflates one card without attaching it; any pos outside 0 to 3 falls back to the red theme
     * in each of the four lookups below.
     */
    private fun getCardView(pos: Int): View {
        val view = LayoutInflater.from(context)
                .inflate(R.layout.item_poster_card, viewPager, false)
        // The QR image is requested only when a code URL exists, at 55dp by 55dp, and the callback
        // sets the resulting bitmap on the same view.
        shareHouseInfo.wxaCodeUrl?.let {
            view.findViewById<ImageView>(R.id.img_qr).loadUrlCallBack(
                    it,
                    55f.dp2px(),
                    55f.dp2px(),
                    Consumer<Bitmap> { bitmap: Bitmap ->
                        view.findViewById<ImageView>(R.id.img_qr).setImageBitmap(bitmap)
                    }, true
            )
        }
        view.findViewById<ImageView>(com.brarato.fangzhuzhu.R.id.img_avatar).loadUrl(shareHouseInfo.userHeadImgUrl)
        val color = when (pos) {
            0 -> R.color.share_red
            1 -> R.color.share_green
            2 -> R.color.share_yellow
            3 -> R.color.share_purple
            else -> R.color.share_red
        }
        val bgDrawable = when (pos) {
            0 -> R.drawable.bg_radius_red
            1 -> R.drawable.bg_radius_green
            2 -> R.drawable.bg_radius_yellow
            3 -> R.drawable.bg_radius_purple
            else -> R.drawable.bg_radius_red
        }
        val tagDrawable = when (pos) {
            0 -> R.drawable.icon_share_tag_red
            1 -> R.drawable.icon_share_tag_green
            2 -> R.drawable.icon_share_tag_yellow
            3 -> R.drawable.icon_share_tag_purple
            else -> R.drawable.icon_share_tag_red
        }
        val bottomBgDrawable = when (pos) {
            0 -> R.drawable.icon_share_bg_red
            1 -> R.drawable.icon_share_bg_green
            2 -> R.drawable.icon_share_bg_yellow
            3 -> R.drawable.icon_share_bg_purple
            else -> R.drawable.icon_share_bg_red
        }

        view.findViewById<RelativeLayout>(R.id.re_bottom_container).background =
                ContextCompat.getDrawable(
                        context,
                        bottomBgDrawable
                )
        view.findViewById<View>(R.id.v_divider_1).setBackgroundColor(context.findColor(color))
        view.findViewById<View>(R.id.v_divider_2).setBackgroundColor(context.findColor(color))
        view.findViewById<TextView>(R.id.txt_house_type).setTextColor(context.findColor(color))
        view.findViewById<TextView>(R.id.txt_house_space).setTextColor(context.findColor(color))
        view.findViewById<TextView>(R.id.txt_house_price).setTextColor(context.findColor(color))
        view.findViewById<ImageView>(R.id.img_house_tag).setImageDrawable(
                ContextCompat.getDrawable(
                        context,
                        tagDrawable
                )
        )

        view.findViewById<TextView>(com.brarato.fangzhuzhu.R.id.txt_house_info).background =
                ContextCompat.getDrawable(context, bgDrawable)

        view.findViewById<TextView>(R.id.tx_edit_house_img).setOnClickListener {
            // Each card's edit label opens the same editor, which then updates all cards.
            editHouseImages()
        }

        view.findViewById<TextView>(R.id.txt_service_info)
                .text = "管家：${shareHouseInfo.userName} ${shareHouseInfo.userPhone}"

        // Codes 0 and any unknown value give an empty label, so the info line then starts with
        // "·"; code 2 with area A and estate E gives "合租·A·E".
        val bizType = when (shareHouseInfo.bizType) {
            0 -> ""
            1 -> "整租"
            2 -> "合租"
            3 -> "独栋"
            else -> ""
        }

        view.findViewById<TextView>(com.brarato.fangzhuzhu.R.id.txt_house_info)
                .text = "${bizType}·${shareHouseInfo.areaName}·${shareHouseInfo.estateName}"

        view.findViewById<TextView>(R.id.txt_house_type_value)
                .text = shareHouseInfo.houseType

        view.findViewById<TextView>(R.id.txt_house_space_value)
                .text = shareHouseInfo.spaceStr

        view.findViewById<TextView>(R.id.txt_house_price_value)
                .text = shareHouseInfo.priceStr


        return view
    }

    /**
     * 预览编辑房源图片
     */
    private fun editHouseImages() {
        // Without loaded images there is nothing to edit, so the tap is ignored.
        if (houseImages == null) return
        // Passes a limit of 4 as "imageSize" along with the current URLs, and handles the reply in
        // the callback.
        startForResult(
                context.intentFor<EditImageActivity>(
                        Pair("imageSize", 4),
                        Pair("images", houseImages)
                )
        ) { resultCode, data ->
            if (resultCode == Activity.RESULT_OK && data != null) {
                // Unlike the initial load, all returned URLs go to fillImage, and the first one
                // becomes the share image; an empty or missing list leaves the cards unchanged.
                val imgUrls = data.getStringArrayListExtra("imageUrl")
                imgUrls?.let {
                    LogUtil.e("wsl", "urls: $it")
                    if (it.isNotEmpty()) fillImage(it)
                }
            }
        }
    }
}
