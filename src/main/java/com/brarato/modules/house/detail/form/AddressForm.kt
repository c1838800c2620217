/*
 * Edits the AddressInfo passed in the intent under "address" through a form in the given
 * RecyclerView, then writes the edits back to that object and uploads it. The constructor picks a
 * building layout or a room layout and builds it at once. Change listeners write ids (city, area,
 * district, estate) into the shared `data` object as the user picks them, while onSave copies the
 * text fields. In building mode, picking a city refills the area picker and picking an area
 * refills the district picker. In room mode, picking an estate from a remote search also updates
 * the read-only address row.
 */
package com.brarato.modules.house.detail.form

import android.app.Activity
import android.support.v7.widget.RecyclerView
import com.brarato.service.model.BaseHttpMethod
import com.brarato.base.net.Net
import com.brarato.base.net.callback.NetCallback
import com.brarato.base.ui.BaseActivity
import com.brarato.base.utils.ext.showMsg
import com.brarato.form.ext.extIsNotValid
import com.brarato.form.helper.Form
import com.brarato.form.model.EditElement
import com.brarato.form.model.Element
import com.brarato.form.model.PickerElement
import com.brarato.form.model.TextElement
import com.brarato.form.rule.Rule
import com.brarato.modules.filtermenu.data.HouseBizTypeEnum
import com.brarato.modules.house.detail.api.HouseDetailApi
import com.brarato.modules.house.detail.bean.AddressInfo
import com.brarato.service.api.CompoundService
import com.brarato.service.entity.litepal.CityAreaData
import com.brarato.service.entity.litepal.CityAreaRoadData
import com.brarato.service.entity.litepal.CityData
import com.brarato.base.response.CommonResponse
import com.brarato.ui.form.DividerElement
import com.brarato.ui.form.SearchElement
import com.brarato.ui.form.model.Compound
import io.reactivex.Observable
import org.litepal.LitePal
import com.brarato.modules.contract.new_contract.ext.getElement
import com.brarato.modules.contract.new_contract.ext.setRequiredTitle
import com.brarato.modules.contract.new_contract.ext.getValues

class AddressForm(val activity: BaseActivity, recyclerView: RecyclerView) {

    private val form = Form(activity, recyclerView)

    /**
     * The hard cast throws if the extra is missing or is not an AddressInfo, so the activity must
     * always be started with it.
     */
    private val data = activity.intent.getSerializableExtra("address") as AddressInfo

    /**
     * The init block runs after the `form` and `data` initializers above it, and create() needs
     * both of them.
     */
    init {
        create()
    }

    private fun create() {
        val elements = if (isBuilding()) createBuildingForm() else createRoomForm()

        form.replaceElements(elements)
    }

    fun onSave() {
        //表单验证
        if (form.extIsNotValid()) return

        // Values are keyed by element name. Only the keys that belong to the current mode are
        // read; `as? String` gives null for any absent key.
        val values = form.getValues(false)

        if (isBuilding()) {
            data.estateName = values["estateName"] as? String
            data.address = values["address"] as? String
        } else {
            data.building = values["building"] as? String
            data.cell = values["cell"] as? String
            data.room = values["room"] as? String
            data.houseNo = values["houseNo"] as? String
        }

        // The activity only sets RESULT_OK and finishes inside this callback, so the screen stays
        // open until the callback runs.
        Net.retrofit.create(HouseDetailApi::class.java)
                .putAddress(data)
                .enqueue(NetCallback {
                    showMsg("保存成功")
                    activity.setResult(Activity.RESULT_OK)
                    activity.finish()
                })

    }

    /**
     * `bizType` is never changed by the form, so the mode chosen at construction holds for onSave
     * as well.
     */
    private fun isBuilding(): Boolean {
        return data.bizType == HouseBizTypeEnum.BUILDING.typeId
    }

    private fun createRoomForm(): ArrayList<Element<*>> {
        val elements = ArrayList<Element<*>>()
        elements.add(DividerElement.gap())
        // In room mode, city, area and district are shown read-only from `data` and cannot be
        // changed here.
        elements.add(EditElement.eText("houseNo").setHint("请输入").setValue(data.houseNo).setTitle("房源编号"))
        elements.add(TextElement.createInstance("cityName").setValue(data.cityName).setTitle("城市").disable(true))
        elements.add(TextElement.createInstance("areaName").setValue(data.areaName).setTitle("区域").disable(true))
        elements.add(TextElement.createInstance("districtName").setValue(data.districtName).setTitle("商圈").disable(true).setDecoration(false))

        elements.add(DividerElement.gap())
        // The compound is seeded from `data` so the search row shows the current estate. The
        // fields that `data` does not hold are left null.
        val initialValue = Compound(
                id = data.estateId,
                name = data.estateName,
                townId = data.areaId,
                districtId = data.districtId,
                townName = data.areaName,
                districtName = data.districtName,
                address = data.address,
                longitude = null,
                latitude = null,
                ename = null
        )
        elements.add(SearchElement
                .newInstance<Compound>("estateId")
                .setResponseItemToString { it.name }
                .setFlatMapSearchKey { this.getCompound(it) }
                .valueChange { s: Element<Compound> ->
                    data.estateId = s.value?.id ?: 0
                    data.estateName = s.value?.name
                    data.address = s.value?.address ?: ""

                    // The "address" row is a TextElement only in the room form, so the cast is
                    // nullable and the update is skipped if the row is absent.
                    val addressElement = form.getElement("address") as TextElement?
                    addressElement?.setValue(s.value?.address)
                }
                .setValue(initialValue)
                .setDisplayValue { it.name }
                .setTitle("小区")
                .setNoValueDisplayText("请选择")
                .setRequiredTitle(true)
                .addRule(Rule.required("请选择小区")))
        elements.add(EditElement.eText("building").setHint("请输入").setValue(data.building).setTitle("号/座/栋"))
        elements.add(EditElement.eText("cell").setHint("请输入").setValue(data.cell).setTitle("单元"))
        elements.add(EditElement.eText("room").setHint("请输入").addRule(Rule.required("请输入房间号")).setRequiredTitle(true).setValue(data.room).setTitle("房间号"))
        elements.add(TextElement.createInstance("address").setValue(data.address).setTitle("地址").disable(true).setDecoration(false))
        return elements
    }

    private fun createBuildingForm(): ArrayList<Element<*>> {
        val elements = ArrayList<Element<*>>()

        val cityList = LitePal.findAll(CityData::class.java)
        // Each level is searched in the children of the level above and falls back to its first
        // entry. For example, cityId 0 matching no city selects the first stored city, then that
        // city's first area. An empty city table leaves all three null.
        val city = cityList.firstOrNull { it.cityId.toInt() == data.cityId } ?: cityList.firstOrNull()
        val areaList = city?.cityAreaDataList
        val area = areaList?.let { it.firstOrNull { it.areaId.toInt() == data.areaId } ?: it.firstOrNull() }
        val roadList = area?.cityAreaRoadDataList
        val road = roadList?.let { it.firstOrNull { it.roadId.toInt() == data.districtId } ?: it.firstOrNull() }

        elements.add(DividerElement.gap())
        elements.add(cityElement(defValue = city, options = cityList))
        elements.add(areaElement(defValue = area, options = areaList))
        elements.add(roadElement(defValue = road, options = roadList))

        elements.add(DividerElement.gap())
        // Building mode takes the estate name and address as required free text, in place of the
        // search.
        elements.add(EditElement.eText("estateName").setHint("请输入").addRule(Rule.required("请输入小区/楼栋")).setRequiredTitle(true).setValue(data.estateName).setTitle("小区/楼栋"))

        elements.add(
                EditElement.eText("address")
                        .setHint("请输入")
                        .setRequiredTitle(true).addRule(Rule.required("请输入地址"))
                        .setValue(data.address)
                        .setTitle("地址")
                        .setDecoration(false)
        )

        return elements
    }

    private fun cityElement(
            defValue: CityData?,
            options: List<CityData>?
    ): Element<CityData> {
        return PickerElement.createInstance<CityData>("cityId")
                .setOptions(options)
                .setOptionToString { it.chName }
                .valueChange {
                    // A cleared city stores 0. The area picker then gets the new city's areas
                    // (null when cleared) and is reloaded so the list is redrawn.
                    data.cityId = it.value?.cityId?.toInt() ?: 0

                    val areaList = it.value?.cityAreaDataList

                    // The cast cannot be checked at runtime because of generic erasure. It relies
                    // on "areaId" being the picker built by areaElement.
                    @Suppress("UNCHECKED_CAST")
                    val areaElement = form.getElement("areaId") as PickerElement<CityAreaData>?
                    areaElement?.setOptions(areaList)
                    areaElement?.reload()
                }
                .setTitle("城市")
                .setValue(defValue)
    }

    private fun areaElement(
            defValue: CityAreaData?,
            options: List<CityAreaData>?
    ): Element<CityAreaData> {
        return PickerElement.createInstance<CityAreaData>("areaId")
                .setOptions(options)
                .setOptionToString { it.name }
                .valueChange {
                    // This mirrors the city listener one level down: it stores the area id, or 0,
                    // and swaps the district picker's options for the chosen area's roads.
                    data.areaId = it.value?.areaId?.toInt() ?: 0

                    val roadList = it.value?.cityAreaRoadDataList

                    @Suppress("UNCHECKED_CAST")
                    val roadElement = form.getElement("districtId") as PickerElement<CityAreaRoadData>?
                    roadElement?.setOptions(roadList)
                    roadElement?.reload()
                }
                .setTitle("区域")
                .setValue(defValue)
    }

    private fun roadElement(
            defValue: CityAreaRoadData?,
            options: List<CityAreaRoadData>?
    ): Element<CityAreaRoadData> {
        // The district id is taken from the road's roadId, and 0 is stored when the picker is
        // cleared.
        return PickerElement.createInstance<CityAreaRoadData>("districtId")
                .setOptions(options)
                .setOptionToString { it.name }
                .valueChange { data.districtId = it.value?.roadId?.toInt() ?: 0 }
                .setTitle("商圈")
                .setValue(defValue)
                .setDecoration(false)
    }

    /**
     * Called by the search element with the typed key, this returns the search request as an
     * Observable for that element to subscribe to.
     */
    private fun getCompound(key: String): Observable<CommonResponse<Compound>> {
        val service = BaseHttpMethod.getInstance().create(CompoundService::class.java)
        // The search is scoped to `data.cityId`, which the room form cannot edit, so results come
        // from the city the address already has.
        val cityId = "${data.cityId}"
        return service.search(cityId, key)
    }
}
