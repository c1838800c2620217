/*
 * Shows three promotion-status tabs for either whole-network or pilot mode, picked by an intent
 * extra, and lets the user switch sales channel, search and share. On create it subscribes to
 * count-refresh bus events, makes the toolbar title open a channel popup, and loads channels.
 * Online mode fetches the enabled channels and selects the first; pilot mode uses SHOP directly.
 * Each channel switch broadcasts EventFlavorType with the shared searchMap, reloads the tab counts
 * and rebuilds the menu. Search keys are kept per channel in searchMap.
 */
package com.brarato.modules.promotion.ui.activity

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.Gravity
import android.view.Menu
import android.view.MenuItem
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView

import android.support.v4.app.Fragment

import com.bumptech.glide.Glide
import com.bumptech.glide.request.animation.GlideAnimation
import com.bumptech.glide.request.target.SimpleTarget
import com.brarato.R
import com.brarato.service.model.BaseHttpMethod
import com.brarato.base.net.Net
import com.brarato.base.service.callback.CommonSubscribe
import com.eightbitlab.rxbus.Bus
import com.brarato.base.utils.BitmapUtils
import com.eightbitlab.rxbus.registerInBus
import com.brarato.base.utils.ext.wrapContent
import com.brarato.base.utils.ext.showError
import com.brarato.ui.popupwindow.PopupWindowManager
import com.brarato.ext.execute
import com.brarato.ext.setDrawableEnd
import com.brarato.app.ext.setVisible
import com.brarato.modules.filtermenu.data.event.FilterBySearchEvent
import com.brarato.modules.promotion.data.EventFlavorType
import com.brarato.modules.promotion.data.EventNotifyCount
import com.brarato.modules.promotion.data.EventPromotionStatusCount
import com.brarato.modules.promotion.data.PromotionFlavorEnum
import com.brarato.modules.promotion.data.PromotionStatusEnum
import com.brarato.modules.promotion.data.api.PromotionApi
import com.brarato.modules.promotion.data.api.PromotionOnlineOfflineApi
import com.brarato.modules.promotion.data.response.FlavorStateRep
import com.brarato.modules.promotion.data.response.PromotionCountRep
import com.brarato.modules.promotion.data.response.ShareStoreResponse
import com.brarato.modules.promotion.ui.fragment.PromotionOnlineOfflineFragment
import com.brarato.modules.promotion.ui.widget.PopFlavor
import com.brarato.ui.base.viewpager.BaseViewpagerActivity
import com.brarato.ui.widget.PopSearchView
import com.brarato.utils.WXShareUtils

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import rx.functions.Action1
import io.reactivex.schedulers.Schedulers

import java.util.ArrayList
import java.util.concurrent.TimeUnit

import org.jetbrains.anko.dip
import org.jetbrains.anko.startActivity

class PromotionOnlineOfflineActivity : BaseViewpagerActivity() {

    companion object {

        /**
         * When the extra is missing, isOnline defaults to true, so the activity opens in
         * whole-network mode.
         */
        private const val EXTRA_IS_ONLINE = "isOnline"

        fun actionStart(context: Context, isOnline: Boolean) {
            context.startActivity<PromotionOnlineOfflineActivity>(EXTRA_IS_ONLINE to isOnline)
        }
    }

    /**
     * 是否为全网发布（true 全网/false 试点）
     */
    private val isOnline by lazy { intent.getBooleanExtra(EXTRA_IS_ONLINE, true) }

    /**
     * Currently selected channel; it stays null until changeType runs, which never happens in
     * pilot mode or when no channel is enabled.
     */
    private var type: PromotionFlavorEnum? = null
    /**
     * Channels enabled for whole-network mode, filled once by getFlavors; it stays empty in pilot
     * mode.
     */
    private val types by lazy { arrayListOf<PromotionFlavorEnum>() }
    /**
     * Last search key per channel, sent with every EventFlavorType so receivers can read it;
     * toSearchBySearchKey can also store a key under a null type.
     */
    private val searchMap = hashMapOf<PromotionFlavorEnum, String>()
    /**
     * Created on first use; picking a channel in the popup routes through changeType like the
     * initial selection.
     */
    private val popFlavor by lazy {
        PopFlavor().apply {
            setOnItemClickListener { _, bean ->
                changeType(bean)
            }
        }
    }

    /**
     * Title order must match the fragment order in createFragments, because getNotifyCount
     * rewrites the titles in the same order.
     */
    override fun setViewpagerTitleDataList(): Array<String> {
        return arrayOf(PromotionStatusEnum.PROMOTION.typeName, PromotionStatusEnum.TOBEPROMOTION.typeName, PromotionStatusEnum.UNFINISH.typeName)
    }

    override fun createFragments(): MutableList<Fragment> {
        return arrayListOf(
                PromotionOnlineOfflineFragment.newInstance(PromotionStatusEnum.PROMOTION, isOnline),
                PromotionOnlineOfflineFragment.newInstance(PromotionStatusEnum.TOBEPROMOTION, isOnline),
                PromotionOnlineOfflineFragment.newInstance(PromotionStatusEnum.UNFINISH, isOnline)
        )
    }

    /**
     * Left empty because the visible title is set later through setToolbar with the channel name.
     */
    override fun setTitleText(): String {
        return ""
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The bus subscription is registered before any channel request starts.
        initBusObservable()
        initTitle()
        getFlavors()
    }

    private fun initTitle() {

        // The click listener is attached in both modes, but only whole-network mode shows the down
        // arrow.
        val tvTitle = toolbars.findViewById<TextView>(R.id.toolbarTxt)
        if (isOnline) {
            tvTitle.compoundDrawablePadding = dip(4)
            tvTitle.setDrawableEnd(R.drawable.ic_screen_down_black)
        }
        tvTitle.setOnClickListener {
            // The popup is 156dp wide with wrap-content height, anchored to the toolbar at offsets
            // of 100dp and -10dp.
            PopupWindowManager.getInstance().showPop(popFlavor, dip(156), wrapContent(), toolbars, Gravity.START, dip(100), dip(-10))
        }

    }

    /**
     * 获取渠道
     */
    private fun getFlavors() {


        //全网
        if (isOnline) {


            Net.getRetrofitRx()
                    .create(PromotionOnlineOfflineApi::class.java)
                    .getProductFlavors(1)
                    .execute(this, CommonSubscribe.newInstance(Consumer<ArrayList<FlavorStateRep>> {

                        // Only the channel type ids matter here; the rest of FlavorStateRep is
                        // ignored.
                        val list = it.map { it.type }

                        // Channels are appended in the fixed order XIANYU, BEIKE, JINGDONG, TAPP
                        // whatever the server order, and unknown ids are dropped; for a reply
                        // holding JINGDONG and BEIKE, types becomes [BEIKE, JINGDONG] and BEIKE is
                        // selected.
                        if (list.contains(PromotionFlavorEnum.XIANYU.typeId)) {
                            types.add(PromotionFlavorEnum.XIANYU)
                        }
                        if (list.contains(PromotionFlavorEnum.BEIKE.typeId)) {
                            types.add(PromotionFlavorEnum.BEIKE)
                        }
                        if (list.contains(PromotionFlavorEnum.JINGDONG.typeId)) {
                            types.add(PromotionFlavorEnum.JINGDONG)
                        }
                        if (list.contains(PromotionFlavorEnum.TAPP.typeId)) {
                            types.add(PromotionFlavorEnum.TAPP)
                        }

                        // With no enabled channel the error is shown and no channel is selected,
                        // so type stays null and the search item stays hidden.
                        if (types.isEmpty()) {
                            showError("渠道都未开通")
                            return@Consumer
                        }

                        changeType(types.first())

                    }))


        }
        //试点
        else {


            setToolbar(PromotionFlavorEnum.SHOP.typeName)
            getNotifyCount(PromotionFlavorEnum.SHOP)
            // The enabled flag is fixed to true here; unlike changeType, this path neither sets
            // type nor toggles the indicator or paging.
            Observable.timer(500, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                    .subscribe(CommonSubscribe.newInstanceWithOutProgress(Consumer<Long> {
                        Bus.send(EventFlavorType(PromotionFlavorEnum.SHOP, true, searchMap))
                    }))

        }
    }

    /**
     * A channel counts as enabled only if it is in types; a disabled one hides the tab indicator
     * and stops swiping between tabs.
     */
    fun changeType(type: PromotionFlavorEnum) {
        setToolbar(type.typeName)
        Bus.send(EventFlavorType(type, types.contains(type), searchMap))
        magicIndicator.setVisible(types.contains(type))
        viewPager.setScrollable(types.contains(type))
        // type is assigned before invalidateOptionsMenu because onCreateOptionsMenu reads it to
        // decide whether search is visible.
        this.type = type
        invalidateOptionsMenu()
        if (types.contains(type)) {
            // popSearch is null until the search popup is first opened, in which case nothing is
            // restored.
            popSearch?.setText(searchMap[type])
        }
        getNotifyCount(type)


    }


    /**
     * Rewrites each tab title as name plus count; a promotionCount of 3 gives PROMOTION.typeName
     * followed by "(3)". Only pilot mode forwards the counts on the bus.
     */
    private fun getNotifyCount(type: PromotionFlavorEnum) {

        Net.getRetrofitRx()
                .create(PromotionOnlineOfflineApi::class.java)
                .getHousePromotionCount(type.typeId)
                .execute(this, CommonSubscribe.newInstance(Consumer<PromotionCountRep> {
                    resetTitle(arrayListOf(
                            PromotionStatusEnum.PROMOTION.typeName + "(" + it.promotionCount + ")",
                            PromotionStatusEnum.TOBEPROMOTION.typeName + "(" + it.toBePromotedCount + ")",
                            PromotionStatusEnum.UNFINISH.typeName + "(" + it.toBeCompletedCount + ")"
                    ))
                    if (!isOnline) {
                        Bus.send(EventPromotionStatusCount(it.promotionCount, it.toBePromotedCount, it.toBeCompletedCount))
                    }
                }))


    }


    /**
     * registerInBus ties the subscription to this activity, which onDestroy releases through
     * Bus.unregister.
     */
    private fun initBusObservable() {
        Bus.bus
                .ofType(EventNotifyCount::class.java)
                .subscribe(Action1<EventNotifyCount> {

                    getNotifyCount(it.type)

                }).registerInBus(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        Bus.unregister(this)
    }

    private var popupWindowSearch: PopupWindow? = null
    private var popSearch: PopSearchView? = null

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_item_double, menu)
        val menu1 = menu.findItem(R.id.itemDouble1)
        val menu2 = menu.findItem(R.id.itemDouble2)

        menu1.setIcon(R.drawable.icon_navbars_search)
        menu2.setIcon(R.drawable.ic_navbars_icon_share)
        // Search is shown in online mode only while the selected channel is enabled and always in
        // pilot mode; share appears only in pilot mode.
        menu1.isVisible = if (isOnline) types.contains(type) else true
        menu2.isVisible = !isOnline

        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {

            R.id.itemDouble1 -> showSearchView()

            R.id.itemDouble2 -> shareStore()

        }

        // true is returned for every item, including ids this activity does not handle.
        return true
    }

    /**
     * Fetches store share info, loads its image as a bitmap, compresses it off the main thread
     * with the limit 128000, then shares a mini program page on the main thread.
     */
    private fun shareStore() {

        BaseHttpMethod.getInstance()
                .create(PromotionApi::class.java)
                .shareStoreInfo()
                .execute(this, CommonSubscribe.newInstance(Consumer<ShareStoreResponse> {

                    val shareInfo = it.data

                    Glide.with(context).load(shareInfo.shareImgUrl).asBitmap().into(object : SimpleTarget<Bitmap>() {

                        override fun onResourceReady(resource: Bitmap, glideAnimation: GlideAnimation<in Bitmap>) {

                            Observable.just(resource)
                                    .subscribeOn(Schedulers.io())
                                    .map { BitmapUtils.compressBmp(it, 128000) }
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(Consumer<ByteArray> {

                                        // The page path carries the agent as query parameters;
                                        // agentType 2 and agentId 15 give
                                        // "/pages/apartment/index?agentType=2&agentId=15".
                                        val path = "/pages/apartment/index" +
                                                "?agentType=${shareInfo.agentType}" +
                                                "&agentId=${shareInfo.agentId}"

                                        val title = "${shareInfo.firstName}的优质好房,佣金多,信誉好,结账快,点击查看更多"
                                        WXShareUtils.shareToMiniProgram(context, it, path, title, "", WXShareUtils.WX_ORIGIN_ID_DIDA)
                                    })
                        }

                        // When the image fails to load, only the error is shown and nothing is
                        // shared.
                        override fun onLoadFailed(e: Exception?, errorDrawable: Drawable?) {
                            super.onLoadFailed(e, errorDrawable)
                            showError("加载失败")
                        }


                    })

                }))

    }

    private fun showSearchView() {
        // The search view is built once and reused; only the popup window is re-shown and
        // reassigned on each tap.
        if (popSearch == null) {
            popSearch = PopSearchView(setSearchHint()).apply {

                setOnSearchListener {
                    toolbar.menu.findItem(R.id.itemDouble1)
                            .setIcon(if (it.isEmpty()) R.drawable.icon_navbars_search else R.drawable.icon_navbars_search_theme)
                    toSearchBySearchKey(it)
                }

            }
        }
        popupWindowSearch = PopupWindowManager.getInstance().showPop(popSearch, ViewGroup.LayoutParams.MATCH_PARENT, dip(45), toolbar, Gravity.TOP, 0, 0)


    }

    private fun setSearchHint(): String {
        return getString(R.string.search_tip_house)
    }

    private fun toSearchBySearchKey(string: String) {
        // type may still be unset here, e.g. before any channel was chosen
        @Suppress("UNCHECKED_CAST")
        (searchMap as MutableMap<PromotionFlavorEnum?, String>)[type] = string
        // The event carries only the key, not the channel it was stored under.
        Bus.send(FilterBySearchEvent(string))
    }

}
