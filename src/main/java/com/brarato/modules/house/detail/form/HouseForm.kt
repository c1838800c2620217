/*
 * Builds an editable house-detail form whose element set depends on HouseModel.bizType, then
 * copies the edited values back into the HouseInfo passed in the launching intent and sends it
 * with putHouse. The house-type, floor and orientation pickers write into house at once through
 * their valueChange callbacks. Edit, text-area and feature elements are read by key only in
 * onSave. The element list is built once in init, so HouseModel must already hold its bizType when
 * this class is constructed.
 */
package com.brarato.modules.house.detail.form

import android.app.Activity
import android.support.v7.widget.RecyclerView
import com.brarato.base.net.Net
import com.brarato.base.net.callback.NetCallback
import com.brarato.base.ui.BaseActivity
import com.brarato.base.utils.ext.showMsg
import com.brarato.form.ext.extIsNotValid
import com.brarato.form.helper.Form
import com.brarato.form.model.DoublePickerElement
import com.brarato.form.model.EditElement
import com.brarato.form.model.Element
import com.brarato.form.model.PickerElement
import com.brarato.form.model.TextAreaElement
import com.brarato.form.model.TreblePickerElement
import com.brarato.form.model.helpers.DoubleValue
import com.brarato.form.model.helpers.TripleValue
import com.brarato.form.rule.Rule
import com.brarato.modules.filtermenu.data.HouseBizTypeEnum
import com.brarato.modules.house.detail.api.HouseDetailApi
import com.brarato.modules.house.detail.bean.HouseInfo
import com.brarato.modules.house.detail.element.FeatureElement
import com.brarato.modules.house.detail.model.HouseModel
import com.brarato.modules.house.detail.model.HousePrefs
import com.brarato.service.entity.litepal.Feature
import com.brarato.service.entity.litepal.OrientationData
import com.brarato.ui.form.DividerElement
import com.brarato.ui.form.TxtElement
import org.litepal.LitePal
import com.brarato.modules.contract.new_contract.ext.getElement
import com.brarato.modules.contract.new_contract.ext.setRequiredTitle

class HouseForm(val activity: BaseActivity, recyclerView: RecyclerView) {

    private val form = Form(activity, recyclerView)

    /**
     * The cast throws if the "house" extra is missing or is not a HouseInfo. This one object is
     * changed by the picker callbacks and then sent as the request body in onSave.
     */
    private val house = activity.intent.getSerializableExtra("house") as HouseInfo

    private val prefs = HousePrefs()

    init {
        // An unrecognised bizType gives an empty form, so every getElement lookup in onSave yields
        // null through ?.value.
        form.replaceElements(
                when (HouseModel.bizType) {
                    HouseBizTypeEnum.ROOM.typeId -> roomElements()
                    HouseBizTypeEnum.HOUSE.typeId -> aptElements()
                    HouseBizTypeEnum.BUILDING.typeId -> bldElements()
                    else -> arrayListOf()
                })
    }

    fun onSave() {
        // Validation runs before anything is copied, so a failed rule leaves house unchanged by
        // the edit fields.
        if (form.extIsNotValid()) return

        val specials = form.getElement<Element<MutableList<Feature>>>("specials")?.value
        val amenities = form.getElement<Element<MutableList<Feature>>>("amenities")?.value

        // If house.specials or house.amenities is null, the selected list is stored nowhere. The
        // room layout has no "specials" element, so specialList is set to null whenever specials
        // exists.
        house.specials?.specialList = specials
        house.amenities?.amenityList = amenities
        house.spaceBd = form.getElement<Element<Float>>("spaceBd")?.value
        house.houseNo = form.getElement<Element<String>>("houseNo")?.value
        house.desc = form.getElement<Element<String>>("desc")?.value

        // For room rent, bedRooms comes from the disabled edit element and replaces whatever the
        // house-type picker wrote. Other types save peopleNum instead.
        if (HouseModel.isRoomRent()) {
            house.bedRooms = form.getElement<Element<Int>>("bedRooms")?.value
        } else {
            house.peopleNum = form.getElement<Element<Int>>("peopleNum")?.value
        }

        // Only the success callback shows the message, returns RESULT_OK and closes the screen.
        Net.retrofit.create(HouseDetailApi::class.java).putHouse(HouseModel.houseId, house)
                .enqueue(NetCallback<Void> {
                    showMsg("保存成功")
                    activity.setResult(Activity.RESULT_OK)
                    activity.finish()
                })
    }

    private fun roomElements() = arrayListOf<Element<*>>().apply {
        add(TxtElement.lightTitle("基本信息"))
        add(houseType(false))
        add(floor())
        add(space())
        // The key "bedRooms" must match the lookup in onSave. The element is disabled, so it shows
        // house.bedRooms and can't be edited.
        add(EditElement.eInteger("bedRooms").setHint("请输入").setTitle("房间数量").setValue(house.bedRooms).setRequiredTitle(true).setDecoration(false)
                .disable(true))
        add(TxtElement.lightTitle("特色配备"))
        add(amenities("房屋配备", prefs.getRoomCommon()))
        add(DividerElement.gap())
        add(TextAreaElement.createInstance("desc").setHint("您可以在这里备注信息，方便以后查看哦~").setTitle("房屋描述").setValue(house.desc).setDecoration(false))
        add(DividerElement.bottom())
    }

    private fun aptElements() = arrayListOf<Element<*>>().apply {
        add(TxtElement.lightTitle("基本信息"))
        add(houseType(true))
        add(orientation())
        add(floor())
        add(space())
        add(peopleNum())
        add(TxtElement.lightTitle("特色配备"))
        add(special("房屋特色", prefs.getAptSpecials()))
        add(amenities("房屋配备", prefs.getAptAmenities()))
        add(DividerElement.gap())
        add(TextAreaElement.createInstance("desc").setHint("您可以在这里备注信息，方便以后查看哦~").setTitle("房屋描述").setValue(house.desc).setDecoration(false))
        add(DividerElement.bottom())
    }

    private fun bldElements() = arrayListOf<Element<*>>().apply {
        add(TxtElement.lightTitle("基本信息"))
        add(houseType(false))
        add(orientation())
        add(floor())
        add(space())
        add(peopleNum())
        add(TxtElement.lightTitle("特色配备"))
        add(special("房间特色", prefs.getBldSpecials()))
        add(amenities("房间配备", prefs.getBldAmenities()))
        add(DividerElement.gap())
        add(TextAreaElement.createInstance("desc").setHint("您可以在这里备注信息，方便以后查看哦~").setTitle("房间描述").setValue(house.desc).setDecoration(false))
        add(DividerElement.bottom())
    }

    /**
     * Has no rule, so it may be left empty and saved as null.
     */
    private fun peopleNum(): Element<*> {
        return EditElement.eInteger("peopleNum").setHint("请输入").setValue(house.peopleNum).setTitle("可居住人数").setDecoration(false)
    }

    private fun space(): Element<*> {
        // The key "spaceBd" is read back as a Float in onSave. The required rule blocks saving
        // while it is empty.
        return EditElement.eFloat("spaceBd").setHint("请输入").setValue(house.spaceBd).addRule(Rule.required("请填写面积")).setRequiredTitle(true)
                .setTitle("面积(㎡)")
    }

    private fun orientation(): Element<*> {
        val orientations = LitePal.findAll(OrientationData::class.java)
        // Orientation ids are stored as strings, the house keeps the numeric id
        val defaultOrientation = orientations.find { it.orientationId.toInt() == house.orientation }
        return PickerElement.createInstance<OrientationData>("orientation").setOptions(orientations)
                .setOptionToString { it.name }
                .valueChange { house.orientation = it.value?.orientationId?.toInt() }
                .setValue(defaultOrientation).setTitle("朝向").addRule(Rule.required("请选择朝向")).setRequiredTitle(true)
    }

    private fun houseType(canRoom: Boolean): Element<*> {
        // With canRoom the left column offers 0 to 30 bedrooms. Otherwise it holds only the
        // current count, so null gives [0] and the count is fixed.
        val bedRooms = if (canRoom) (0..30).toList() else listOf(house.bedRooms ?: 0)
        val counts = (0..9).toList()
        // Null counts become 0, so bedRooms 2, livingRooms null and bathRooms 1 display as 2室0厅1卫.
        val value = TripleValue(house.bedRooms ?: 0, house.livingRooms ?: 0, house.bathRooms ?: 0)
        // The key "houseType" is not read in onSave. The counts reach house only through
        // valueChange. The preset value is used only when housingType is non-null, so the picker
        // starts empty otherwise.
        return TreblePickerElement.createInstance<Int, Int, Int>("houseType", bedRooms).setCenterData(counts).setRightData(counts)
                .setLeftOptionToString { "${it}室" }
                .setCenterOptionToString { "${it}厅" }
                .setRightOptionToString { "${it}卫" }
                .valueChange { trible ->
                    house.bedRooms = trible.value?.l ?: 0
                    // A cleared selection writes 0 to all three counts rather than null.
                    house.livingRooms = trible.value?.c ?: 0
                    house.bathRooms = trible.value?.r ?: 0
                }
                .setDisplayValue { "${it.l}室${it.c}厅${it.r}卫" }
                .setValue(if (house.housingType == null) null else value).disable(HouseModel.isBuildingRent()).addRule(Rule.required("请选择户型")).setRequiredTitle(true).setTitle("户型")
    }

    private fun floor(): Element<*> {
        // Both columns offer floors 1 to 50. Nothing checks that the current floor is at most the
        // total.
        val floors = (1..50).toMutableList()
        val now = house.nowFloor
        val total = house.totalFloor
        // Both strings are needed to preset the picker. For example, nowFloor "3" and totalFloor
        // "12" give DoubleValue(3, 12), shown as 3层/共12层. A non-numeric string throws.
        val value = if (now.isNullOrEmpty() || total.isNullOrEmpty())
            null
        else DoubleValue(now!!.toInt(), total!!.toInt())
        return DoublePickerElement.createInstance<Int, Int>("ELEMENT_FLOOR", floors).setRightData(floors)
                .setLeftOptionToString { "第${it}层" }
                .setRightOptionToString { "共${it}层" }
                .valueChange {
                    // Floors are stored back as strings. Clearing the picker sets both to null.
                    house.nowFloor = it.value?.l?.toString()
                    house.totalFloor = it.value?.r?.toString()
                }
                .setDisplayValue { "${it.l}层/共${it.r}层" }.setNoValueDisplayText("请选择")
                .setValue(value).disable(HouseModel.isBuildingRent()).addRule(Rule.required("请填写楼层")).setRequiredTitle(true).setTitle("楼层")
    }

    private fun special(title: String, specials: List<Feature>): Element<*> {
        // The "specials" key must match the lookup in onSave. Current house features start out
        // selected.
        return FeatureElement<Feature>("specials").setOptions(specials).setOptionsString { it.name }
                .setValue(house.specials?.specialList).setTitle(title)
    }

    private fun amenities(title: String, list: List<Feature>): Element<*> {
        // The "amenities" key is read in onSave for every layout, and house amenities start out
        // selected.
        return FeatureElement<Feature>("amenities").setOptions(list).setOptionsString { it.name }
                .setValue(house.amenities?.amenityList).setTitle(title)
    }
}
