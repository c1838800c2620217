package com.brarato.house

import android.app.Activity
import android.support.v4.app.FragmentActivity
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ListView
import android.support.v7.widget.SearchView
import android.widget.TextView
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.brarato.R
import com.brarato.StandInRule
import com.brarato.device.Screens
import com.brarato.form.helper.Form
import com.brarato.form.model.Element
import com.brarato.form.model.helpers.DoubleValue
import com.brarato.modules.house.ui.activity.detail.HouseDetailActivity
import com.brarato.modules.house.ui.fragment.detail.BaseHouseDetailFragment
import com.brarato.ui.form.model.Compound
import com.brarato.ext.createUri
import com.brarato.service.entity.litepal.CityData
import com.brarato.service.entity.litepal.CityAreaData
import org.litepal.LitePal
import com.brarato.ui.form.model.BuildingStyle
import com.brarato.utils.image.URLImage
import com.brarato.modules.contract.ui.activity.HistoryContractActivity
import com.brarato.modules.house.ui.activity.detail.HouseRentPriceActivity
import com.brarato.modules.house.ui.fragment.detail.HousePriceManagerFragment
import com.google.gson.JsonArray
import com.google.gson.JsonParser
import com.brarato.base.widget.TitleBar
import com.brarato.service.model.BaseHttpMethod
import com.brarato.modules.house.ui.activity.detail.HousePreviewActivity
import android.view.ViewGroup
import android.webkit.WebView
import org.robolectric.shadows.ShadowToast
import com.brarato.modules.house.ui.fragment.BaseCreateHouseFragment
import com.brarato.modules.house.ui.fragment.typenew.AbstractHouseListFragment
import com.brarato.modules.house.ui.fragment.typenew.HouseWithFilterFragment
import com.brarato.ui.activity.MainActivity
import com.brarato.ui.form.model.Apartment
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import android.provider.MediaStore
import com.brarato.ui.activity.imagepicker.ImagePreviewActivity
import com.zhihu.matisse.ui.MatisseActivity
import org.junit.Assert.assertTrue

/**
 * The houses tab, creating houses from the `+` menu, and the house detail screen,
 * against the backend stand-in.
 */
@RunWith(RobolectricTestRunner::class)
class HouseJobsTest {

    @get:Rule
    val standIn = StandInRule()

    @get:Rule
    val screens = Screens()

    @Before
    fun signIn() = standIn.signIn()

    /** The houses tab opens on the shared rooms of the seed. */
    @Test
    fun browseHouses() {
        val list = houseTab(main())
        assertEquals("共2套空置房源", countOf(list))
    }

    /** The status buttons filter the rooms; the city pick switches the entire houses to Beijing. */
    @Test
    fun statusFilterAndCityPick() {
        val main = main()
        val rooms = houseTab(main)
        // The tab's default city, once its list arrives, clears the status and reloads: a status
        // tapped before that, or before that reload is answered, would be undone.
        standIn.waitUntil { ArrayList<View>().also { rooms.parentFragment!!.view!!.findViewsWithText(it, "上海", View.FIND_VIEWS_WITH_TEXT) }.any { it.isShown } }
        standIn.waitUntilQuiet()
        ArrayList<View>().also { rooms.view!!.findViewsWithText(it, "已租", View.FIND_VIEWS_WITH_TEXT) }.first().performClick()
        standIn.waitUntil { countOf(houseTab(main)) == "共1套空置房源" }

        chooseTab(rooms, "整租")
        standIn.waitUntil { houseTab(main).javaClass.simpleName == "HouseListByHouseFragment" }
        val tab = houseTab(main).parentFragment!!.view!!
        ArrayList<View>().also { tab.findViewsWithText(it, "上海", View.FIND_VIEWS_WITH_TEXT) }.first { it.isShown }.let { (it.parent as View).performClick() }
        val cities = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView.findViewById<RecyclerView>(R.id.recyclerView)!!
        cities.measure(0, 0); cities.layout(0, 0, 360, 600)
        (0 until cities.adapter!!.itemCount).map { cities.findViewHolderForAdapterPosition(it)!!.itemView }
            .first { v -> ArrayList<View>().also { v.findViewsWithText(it, "北京", View.FIND_VIEWS_WITH_TEXT) }.isNotEmpty() }.performClick()
        val rows = houseTab(main).view!!.findViewById<RecyclerView>(R.id.recyclerView_content)!!
        standIn.waitUntil {
            rows.measure(0, 0); rows.layout(0, 0, 1080, 1920)
            (0 until rows.childCount).mapNotNull { rows.getChildAt(it).findViewById<TextView>(com.brarato.fangzhuzhu.R.id.tv_item_address)?.text?.toString() } == listOf("301室")
        }
        assertEquals("共1套空置房源", countOf(houseTab(main)))
    }

    /** Taking a photo hands the camera a content Uri of the app's declared file provider. */
    @Test
    fun aPhotoFileGetsAContentUri() {
        val context = RuntimeEnvironment.getApplication()
        val uri = java.io.File(context.cacheDir, "photo.jpg").createUri(context)
        assertEquals("content", uri.scheme)
        assertEquals("com.brarato.fangzhuzhu.fileProvider", uri.authority)
    }

    /**
     * `+` → entire rent, through the address, house and room steps to the POST; the new house
     * then shows in the entire-rent list.
     */
    @Test
    fun createEntireHouse() {
        val main = main()
        val create = fromPlus(main, R.id.more_window_rent_entire)
        var step = addressStep(create, "801")
        form(step).value("apartment", Apartment(3, 1, 2))
        form(step).value("space", 96f)
        step = next(create, step)
        form(step).value("price", 7200f)
        created(step)

        val house = standIn.backend.store().getAsJsonArray("houses").last().asJsonObject
        assertEquals("外滩花园", house.get("estateName").asString)
        assertEquals("801", house.get("room").asString)
        assertEquals(3, house.get("bedRooms").asInt)
        assertEquals(7200.0, house.get("price").asDouble, 0.0)
        assertEquals(1, house.get("cycle").asInt)
        chooseTab(houseTab(main), "整租")
        standIn.waitUntil { countOf(houseTab(main)) == "共2套空置房源" }
    }

    /**
     * A photo picked from the media store on the house step is uploaded; the POST
     * sends the key the upload stored it under, and the new house holds it as its image.
     */
    @Test
    fun housePhotoSendsTheStoredKey() {
        photoInMediaStore()
        val create = fromPlus(main(), R.id.more_window_rent_entire)
        var step = addressStep(create, "803")
        form(step).value("apartment", Apartment(2, 1, 1))
        form(step).value("space", 70f)
        pickPhoto(create, form(step))
        step = next(create, step)
        form(step).value("price", 5000f)
        created(step)

        val house = standIn.backend.store().getAsJsonArray("houses").last().asJsonObject
        val image = standIn.backend.store().getAsJsonArray("images").last().asJsonObject
        assertEquals(house.get("id"), image.get("houseId"))
        val key = image.get("name").asString
        assertTrue(key, key.startsWith("house_image/"))
        assertTrue(standIn.backend.uploads().files().getValue(key).isNotEmpty())
    }

    /** `+` → shared rent; the new house's three bedrooms join the shared-rent list. */
    @Test
    fun createSharedHouse() {
        val main = main()
        val create = fromPlus(main, R.id.more_window_rent_joint)
        val step = addressStep(create, "602")
        form(step).value("apartment", Apartment(3, 1, 1))
        created(step)

        assertEquals(2, standIn.backend.store().getAsJsonArray("houses").last().asJsonObject.get("bizType").asInt)
        standIn.waitUntil { countOf(houseTab(main)) == "共5套空置房源" }
    }

    /**
     * `+` → building, through address, rent range (12 floors but the 3rd, two houses a floor)
     * and house style to the POST; the building's houses fill the building list.
     */
    @Test
    fun createBuilding() {
        // The session stores the cities' areas in the background after signing in.
        standIn.waitUntil { LitePal.findAll(CityAreaData::class.java).isNotEmpty() }
        val main = main()
        val create = fromPlus(main, R.id.more_window_building_single)
        var step = step(create)
        val area = (form(step).getElementByTag("cityId")!!.value as CityData).cityAreaDataList[0]
        form(step).value("ELEMENT_BUSINESS", DoubleValue.fromLR(area, area.cityAreaRoadDataList[0]))
        form(step).value("flatname", "江景公寓")
        form(step).value("address", "中山南路100号")
        step = next(create, step)
        form(step).value("totalFloor", 12)
        form(step).value("floor_3", false)
        step = next(create, step)
        // A style picture already on the server, so no upload is needed.
        form(step).value("style_0", BuildingStyle("一室户", 30f, listOf(URLImage.image("style.jpg", "style.jpg", "jpg"))))
        created(step)

        val building = standIn.backend.store().getAsJsonArray("buildings").last().asJsonObject
        assertEquals("江景公寓", building.get("flatname").asString)
        val floors = standIn.backend.store().getAsJsonArray("floors").map { it.asJsonObject.get("sequence").asInt }
        assertEquals(listOf(1, 2) + (4..12).toList(), floors.sorted())
        chooseTab(houseTab(main), "独栋")
        standIn.waitUntil { countOf(houseTab(main)) == "共22套空置房源" }
    }

    /** The address step without an estate shows the form's message and sends nothing. */
    @Test
    fun anAddressWithoutEstateIsNotSent() {
        val create = fromPlus(main(), R.id.more_window_rent_entire)
        val step = step(create)
        form(step).value("room", "801")
        step.view!!.findViewById<View>(R.id.btn_next)!!.performClick()

        assertEquals("请选择小区", ShadowToast.getTextOfLatestToast())
        assertEquals(step, step(create))
        assertEquals(emptyList<String>(), standIn.backend.requests().filter { it.startsWith("POST houses") })
    }

    /** An entire house of the list opens its detail, filled from the stand-in. */
    @Test
    fun houseDetail() {
        val detail = openDetail("整租", 0)
        val form = detailForm(detail)
        assertEquals("1201", form.getElementByTag("room")!!.value)
        assertEquals("外滩花园", (form.getElementByTag("estate")!!.value as Compound).name)
        assertEquals(Apartment(2, 1, 1), form.getElementByTag("apartment")!!.value)
    }

    /** The edit mode of the detail saves a new room number, and the detail shows it. */
    @Test
    fun editHouse() {
        val detail = openDetail("整租", 0)
        detailForm(detail)
        menu(detail, 1)
        val edit = detailForm(detail)
        edit.value("room", "1202")
        val title = detail.findViewById<TitleBar>(R.id.title_bar)!!
        ArrayList<View>().also { title.findViewsWithText(it, "保存", View.FIND_VIEWS_WITH_TEXT) }.first().performClick()

        standIn.waitUntil { detail.supportFragmentManager.backStackEntryCount == 0 }
        standIn.waitUntil { detailForm(detail).getElementByTag("room")!!.value == "1202" }
        assertEquals("1202", standIn.backend.store().getAsJsonArray("houses")[0].asJsonObject.get("room").asString)
    }

    /** Deleting the entire house removes it from the stand-in and from the list. */
    @Test
    fun deleteHouse() {
        val detail = openDetail("整租", 0)
        detailForm(detail)
        menu(detail, 2)
        (ShadowDialog.getLatestDialog() as MaterialDialog).getActionButton(DialogAction.POSITIVE).performClick()

        standIn.waitUntil { detail.isFinishing }
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast())
        val main = main()
        chooseTab(houseTab(main), "整租")
        standIn.waitUntil { houseTab(main).javaClass.simpleName == "HouseListByHouseFragment" }
        assertEquals("共1套空置房源", countOf(houseTab(main)))
        assertEquals(null, standIn.backend.store().getAsJsonArray("houses").firstOrNull { it.asJsonObject.get("id").asInt == 1 })
    }

    /** The preview of a listed entire house loads its page on the rental site. */
    @Test
    fun previewHouse() {
        val detail = openDetail("整租", 0)
        detailForm(detail)
        menu(detail, 0)
        val preview = screens.open<HousePreviewActivity>(detail)
        val pages = allViews(preview.window.decorView).filterIsInstance<WebView>().mapNotNull { shadowOf(it).lastLoadedUrl }
        assertEquals(listOf("https://www.rental-web.example/c-1/rents/1?bizType=1&readonly=1"), pages)
    }

    /** The detail's pricing row opens the rent prices; a saved deposit is what they show next time. */
    @Test
    fun rentPrices() {
        val detail = openDetail("整租", 0)
        val pricing = { detailForm(detail).first { it.title == "定价管理" }.didClicked(); priceForm(shadowOf(detail).nextStartedActivity) }
        val (screen, form) = pricing()
        form.value("depositType", 2)
        val title = screen.findViewById<TitleBar>(R.id.titleBar)!!
        ArrayList<View>().also { title.findViewsWithText(it, "保存", View.FIND_VIEWS_WITH_TEXT) }.first().performClick()

        standIn.waitUntil { screen.isFinishing }
        assertEquals("保存定价成功", ShadowToast.getTextOfLatestToast())
        assertEquals(2, standIn.backend.store().getAsJsonArray("houses")[0].asJsonObject.getAsJsonObject("rentPrices").get("depositType").asInt)
        assertEquals(2, pricing().second.getElementByTag("depositType")!!.value)
    }

    /** The history button lists the contracts the stand-in holds for this house only. */
    @Test
    fun contractHistory() {
        val contracts = JsonArray().also { standIn.backend.store().add("contracts", it) }
        contracts.add(JsonParser.parseString("""{"id": 91, "houseId": 1, "roomId": 0, "firstName": "赵敏", "rentStart": "2025-01-01", "rentEnd": "2025-12-31", "addressFull": "外滩花园3号1201室", "actionStatus": 9, "actionStatusStr": "已退租"}"""))
        contracts.add(JsonParser.parseString("""{"id": 92, "houseId": 3, "roomId": 0, "firstName": "周芷若", "rentStart": "2026-01-01", "rentEnd": "2026-12-31", "addressFull": "王府小区301室", "actionStatus": 4, "actionStatusStr": "已签约"}"""))
        val detail = openDetail("整租", 0)
        detail.findViewById<View>(R.id.to_history_contract_button)!!.performClick()
        val history = screens.open<HistoryContractActivity>(detail)
        val rows = history.findViewById<RecyclerView>(R.id.recyclerView)!!
        standIn.waitUntil { rows.adapter!!.itemCount > 0 }
        rows.measure(0, 0); rows.layout(0, 0, 1080, 1920)
        assertEquals(1, rows.adapter!!.itemCount)
        assertEquals("赵敏", rows.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TextView>(R.id.tv_item_name)!!.text.toString())
    }

    /** A history page that fails to load is asked for again by the next load-more. */
    @Test
    fun contractHistoryPageAfterAFailedLoad() {
        val contracts = JsonArray().also { standIn.backend.store().add("contracts", it) }
        (1..11).forEach { contracts.add(JsonParser.parseString("""{"id": ${90 + it}, "houseId": 1, "roomId": 0, "firstName": "租客$it", "rentStart": "2025-01-01", "rentEnd": "2025-12-31", "addressFull": "外滩花园3号1201室", "actionStatus": 9, "actionStatusStr": "已退租"}""")) }
        val detail = openDetail("整租", 0)
        detail.findViewById<View>(R.id.to_history_contract_button)!!.performClick()
        val history = screens.open<HistoryContractActivity>(detail)
        val rows = history.findViewById<RecyclerView>(R.id.recyclerView)!!
        standIn.waitUntil { rows.adapter!!.itemCount == 10 }

        // Nothing listens on port 1, so the second page fails to connect.
        BaseHttpMethod.getInstance().setBaseUrl("http://127.0.0.1:1/")
        history.onLoadmore()
        standIn.waitUntil { ShadowToast.getTextOfLatestToast() == "网络连接超时,请稍后重试!" }
        BaseHttpMethod.getInstance().setBaseUrl(standIn.backend.baseUrl())
        history.onLoadmore()
        standIn.waitUntil { rows.adapter!!.itemCount == 11 }
    }

    // ------------------------------------------------------------------ helpers

    /** Opens the rent-price screen with the intent given; it and its form once the prices are in. */
    private fun priceForm(intent: android.content.Intent): Pair<HouseRentPriceActivity, Form> {
        val screen = screens.launch(HouseRentPriceActivity::class.java, intent)
        var form: Form? = null
        standIn.waitUntil {
            val manager = screen.supportFragmentManager.fragments.filterIsInstance<HousePriceManagerFragment>().firstOrNull()
            form = manager?.let { HousePriceManagerFragment::class.java.getDeclaredField("form").apply { isAccessible = true }.get(it) as Form }
            form?.getElementByTag("depositType") != null
        }
        return screen to form!!
    }

    /** A PNG file on the device, listed by a media store that answers the picker's query. */
    private fun photoInMediaStore() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val file = java.io.File(app.cacheDir, "house.png")
        file.outputStream().use { android.graphics.Bitmap.createBitmap(60, 60, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, it) }
        val media = object : android.content.ContentProvider() {
            override fun onCreate() = true
            override fun query(uri: android.net.Uri, projection: Array<String>?, selection: String?, args: Array<String>?, order: String?) =
                android.database.MatrixCursor(arrayOf(MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA)).apply { addRow(arrayOf<Any>(1, file.path)) }
            override fun getType(uri: android.net.Uri) = "image/png"
            override fun insert(uri: android.net.Uri, values: android.content.ContentValues?): android.net.Uri? = null
            override fun delete(uri: android.net.Uri, selection: String?, args: Array<String>?) = 0
            override fun update(uri: android.net.Uri, values: android.content.ContentValues?, selection: String?, args: Array<String>?) = 0
        }
        org.robolectric.shadows.ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, media)
    }

    /** The photo row, the add tile, "from the album", the photo in the picker and its done button, then "确定". */
    private fun pickPhoto(create: FragmentActivity, form: Form) {
        form.getElementByTag("images")!!.didClicked()
        val preview = screens.open<ImagePreviewActivity>(create)
        val tiles = preview.findViewById<RecyclerView>(R.id.recyclerView)!!
        standIn.waitUntil { tiles.findViewHolderForAdapterPosition(0) != null }
        tiles.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.fiv)!!.performClick()
        val source = (ShadowDialog.getLatestDialog() as MaterialDialog).recyclerView
        standIn.waitUntil { source.findViewHolderForAdapterPosition(0) != null }
        source.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val pick = shadowOf(preview).nextStartedActivityForResult
        val picker = screens.launch(MatisseActivity::class.java, pick.intent)
        val grid = allViews(picker.window.decorView).filterIsInstance<android.widget.GridView>().single()
        standIn.waitUntil { grid.adapter.count == 1 }
        grid.performItemClick(null, 0, 0)
        allViews(picker.window.decorView).first { it is TextView && it.text.startsWith("完成") }.performClick()
        shadowOf(preview).receiveResult(pick.intent, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
        allViews(preview.window.decorView).first { it is TextView && it.text.toString() == "确定" }.performClick()
        shadowOf(android.os.Looper.getMainLooper()).idle()
    }

    private fun allViews(view: View): List<View> =
        listOf(view) + ((view as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { allViews(g.getChildAt(it)) } } ?: emptyList())

    /** Taps the detail's menu and the action at this position (preview, edit, delete). */
    private fun menu(detail: HouseDetailActivity, position: Int) {
        val title = detail.findViewById<TitleBar>(R.id.title_bar)!!
        (TitleBar::class.java.getDeclaredField("rightLayout").apply { isAccessible = true }.get(title) as ViewGroup).getChildAt(0).performClick()
        val actions = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView.findViewById<RecyclerView>(R.id.recyclerView)!!
        actions.measure(0, 0); actions.layout(0, 0, 360, 600)
        actions.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        shadowOf(android.os.Looper.getMainLooper()).idle()
    }

    /** Opens the houses tab, picks a tab and taps a row; the detail screen it opens. */
    private fun openDetail(tabName: String, row: Int): HouseDetailActivity {
        val main = main()
        chooseTab(houseTab(main), tabName)
        var list = houseTab(main)
        standIn.waitUntil { list = houseTab(main); list.javaClass.simpleName != "HouseListByRoomFragment" || tabName == "合租" }
        val rows = list.view!!.findViewById<RecyclerView>(R.id.recyclerView_content)!!
        rows.measure(0, 0); rows.layout(0, 0, 1080, 1920)
        rows.findViewHolderForAdapterPosition(row)!!.itemView.performClick()
        val intent = shadowOf(main).nextStartedActivity
        return screens.launch(HouseDetailActivity::class.java, intent)
    }

    /** The form of an entire house's detail (or edit) fragment, once the stand-in's detail has filled it. */
    private fun detailForm(detail: HouseDetailActivity): Form {
        var form: Form? = null
        standIn.waitUntil {
            val shown = detail.supportFragmentManager.fragments.filterIsInstance<BaseHouseDetailFragment>().lastOrNull { it.isVisible }
            form = shown?.let { BaseHouseDetailFragment::class.java.getDeclaredField("form").apply { isAccessible = true }.get(it) as Form }
            form?.getElementByTag("apartment")?.value != null && form?.getElementByTag("room")?.value != null
        }
        return form!!
    }

    private fun main(): MainActivity = screens.launch<MainActivity>()

    /** Opens the houses tab; the list it shows once it has rows. */
    private fun houseTab(main: MainActivity): AbstractHouseListFragment {
        main.findViewById<View>(R.id.mHouseVg)!!.performClick()
        var found: AbstractHouseListFragment? = null
        standIn.waitUntil {
            val tab = main.supportFragmentManager.fragments.firstOrNull { it is HouseWithFilterFragment }
            found = tab?.childFragmentManager?.fragments?.filterIsInstance<AbstractHouseListFragment>()?.firstOrNull { it.isVisible }
            found?.view?.findViewById<RecyclerView>(R.id.recyclerView_content)?.adapter?.itemCount ?: 0 > 0
        }
        return found!!
    }

    private fun countOf(list: AbstractHouseListFragment) = list.view!!.findViewById<TextView>(R.id.tv_count)!!.text.toString()

    /** Clicks the houses tab's title radio button with this name. */
    private fun chooseTab(list: AbstractHouseListFragment, name: String) {
        val title = list.parentFragment!!.view!!.rootView
        val button = ArrayList<View>().also { title.findViewsWithText(it, name, View.FIND_VIEWS_WITH_TEXT) }.first()
        button.performClick()
    }

    /** Taps an entry of the `+` menu; the screen it starts. */
    private fun fromPlus(main: MainActivity, entry: Int): FragmentActivity {
        main.findViewById<View>(R.id.mReleaseVg)!!.performClick()
        shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView.findViewById<View>(entry)!!.performClick()
        val intent = shadowOf(main).nextStartedActivity
        @Suppress("UNCHECKED_CAST")
        val screen = Class.forName(intent.component!!.className) as Class<out FragmentActivity>
        return screens.launch(screen, intent)
    }

    /** Fills the address step (estate found by search, floor, room number); the step after it. */
    private fun addressStep(create: FragmentActivity, room: String): BaseCreateHouseFragment {
        val step = step(create)
        pickEstate(form(step), "外滩", "外滩花园")
        form(step).value("ELEMENT_FLOOR", DoubleValue.fromLR(8, 18))
        form(step).value("room", room)
        return next(create, step)
    }

    /** Taps the last step's button and, once the house is created, "返回" in the dialog. */
    private fun created(step: BaseCreateHouseFragment) {
        step.view!!.findViewById<View>(R.id.btn_next)!!.performClick()
        // The dialog with buttons, not the progress one shown while the house is sent.
        standIn.waitUntil { (ShadowDialog.getLatestDialog() as? MaterialDialog)?.takeIf { it.isShowing }?.getActionButton(DialogAction.NEGATIVE)?.visibility == View.VISIBLE }
        (ShadowDialog.getLatestDialog() as MaterialDialog).getActionButton(DialogAction.NEGATIVE).performClick()
    }

    /** The step of a create screen that is shown. */
    private fun step(screen: FragmentActivity): BaseCreateHouseFragment {
        var found: BaseCreateHouseFragment? = null
        standIn.waitUntil {
            found = screen.supportFragmentManager.fragments.filterIsInstance<BaseCreateHouseFragment>().lastOrNull { it.isVisible }
            found != null
        }
        return found!!
    }

    /** Taps the step's next button; the step it opens. */
    private fun next(screen: FragmentActivity, step: BaseCreateHouseFragment): BaseCreateHouseFragment {
        step.view!!.findViewById<View>(R.id.btn_next)!!.performClick()
        var found: BaseCreateHouseFragment? = null
        standIn.waitUntil {
            found = screen.supportFragmentManager.fragments.filterIsInstance<BaseCreateHouseFragment>().lastOrNull { it.isVisible }
            found !== step
        }
        return found!!
    }

    private fun form(step: BaseCreateHouseFragment): Form =
        BaseCreateHouseFragment::class.java.getDeclaredField("form").apply { isAccessible = true }.get(step) as Form

    /** Sets a row's value as its picker or text box does. */
    private fun Form.value(tag: String, value: Any?) {
        @Suppress("UNCHECKED_CAST")
        (getElementByTag(tag) as Element<Any?>).value = value
    }

    /** Taps the estate row, types in its search box and taps the estate found. */
    private fun pickEstate(form: Form, typed: String, name: String) {
        form.getElementByTag("estate")!!.didClicked()
        val dialog = ShadowDialog.getLatestDialog() as MaterialDialog
        dialog.customView!!.findViewById<SearchView>(R.id.searchView)!!.setQuery(typed, false)
        val results = dialog.customView!!.findViewById<ListView>(R.id.listView)!!
        standIn.waitUntil { results.adapter.count > 0 }
        val at = (0 until results.adapter.count).first { results.adapter.getItem(it).toString().contains(name) }
        results.performItemClick(null, at, 0)
    }
}
