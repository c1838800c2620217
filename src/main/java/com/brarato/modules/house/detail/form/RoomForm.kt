/*
 * Shows one room for editing and saves it. The RoomInfo from the "room" intent extra fills the
 * fields, and onSave writes the edited values back into that same object before putting it to the
 * server. The orientation and room-type pickers load their options from LitePal tables. They store
 * the chosen id into room as soon as the selection changes. HousePrefs supplies the specials and
 * amenities options. Construction calls create once. onSave validates first, copies the feature
 * selections and fields by tag, sends room, and then closes with RESULT_OK.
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
import com.brarato.form.model.EditElement
import com.brarato.form.model.Element
import com.brarato.form.model.PickerElement
import com.brarato.form.model.TextAreaElement
import com.brarato.form.rule.Rule
import com.brarato.modules.house.detail.api.HouseDetailApi
import com.brarato.modules.house.detail.bean.RoomInfo
import com.brarato.modules.house.detail.element.FeatureElement
import com.brarato.modules.house.detail.model.HousePrefs
import com.brarato.service.entity.litepal.Feature
import com.brarato.service.entity.litepal.OrientationData
import com.brarato.service.entity.litepal.RoomTypeData
import com.brarato.ui.form.DividerElement
import com.brarato.ui.form.TxtElement

import org.litepal.LitePal
import com.brarato.modules.contract.new_contract.ext.getElement
import com.brarato.modules.contract.new_contract.ext.setRequiredTitle

/**
 * 房间
 */
class RoomForm(val activity: BaseActivity, recyclerView: RecyclerView) {

    private val form = Form(activity, recyclerView)

    /**
     * The hard cast throws if the extra is absent or of another type, so the starting activity
     * must supply a RoomInfo.
     */
    private val room: RoomInfo = activity.intent.getSerializableExtra("room") as RoomInfo

    /**
     * Supplies the option lists for the specials and amenities elements built in create.
     */
    private val prefs = HousePrefs()

    init {
        create()
    }

    private fun create() {
        val es = arrayListOf<Element<*>>()
        es.add(TxtElement.lightTitle("基本信息"))
        es.add(EditElement.eText("serialNum")
            .setHint("请输入")
            .addRule(Rule.required("请填写房间名称"))
            .setRequiredTitle(true)
            .setTitle("房间名称")
            .setValue(room.serialNum)
        )
        es.add(roomType())
        es.add(orientation())
        es.add(EditElement.eFloat("spaceBd")
            .setHint("请输入")
            .setValue(room.spaceBd)
            .addRule(Rule.required("请填写面积"))
            .setRequiredTitle(true)
            .setTitle("面积(㎡)")
        )
        es.add(EditElement.eInteger("peopleNum")
            .setHint("请输入")
            .setValue(room.peopleNum)
            .setTitle("可居住人数")
            .setDecoration(false)
        )
        es.add(TxtElement.lightTitle("特色配备"))
        es.add(special("房间特色", prefs.getRoomSpecials()))
        es.add(amenities("房间配备", prefs.getRoomAmenities()))
        es.add(DividerElement.gap())
        es.add(TextAreaElement.createInstance("desc")
            .setHint("您可以在这里备注信息，方便以后查看哦~")
            .setTitle("房间描述")
            .setValue(room.desc)
            .setDecoration(false)
        )
        es.add(DividerElement.bottom())

        form.replaceElements(es)
    }

    /**
     * Orientation and roomType are not read here because the pickers' valueChange listeners have
     * already written them into room.
     */
    fun onSave() {
        if (form.extIsNotValid()) return

        // These tags must match the ones given in special() and amenities(), or the lookup yields
        // null and the selection is lost.
        val specials = form.getElement<FeatureElement<Feature>>("specials")
        val amenities = form.getElement<FeatureElement<Feature>>("amenities")

        // With a null room.specials or room.amenities, the safe call skips the assignment and the
        // selection is not stored.
        room.specials?.specialList = specials?.value
        room.amenities?.amenityList = amenities?.value

        // Each cast requires the element value to be a Float, String, Int and String respectively,
        // or null, and any other type throws ClassCastException.
        room.spaceBd = form.getElement<Element<*>>("spaceBd")?.value as Float?
        room.serialNum = form.getElement<Element<*>>("serialNum")?.value as String?
        room.peopleNum = form.getElement<Element<*>>("peopleNum")?.value as Int?
        room.desc = form.getElement<Element<*>>("desc")?.value as String?
        Net.retrofit.create(HouseDetailApi::class.java).putRoom(room)
            .enqueue(NetCallback {
                showMsg("保存成功")
                activity.setResult(Activity.RESULT_OK)
                activity.finish()
            })
    }

    private fun orientation(): Element<*> {
        val list = LitePal.findAll(OrientationData::class.java)
        // The stored orientation is matched against each row's orientationId converted to Int. For
        // example, room.orientation 3 selects the row whose id converts to 3, and no match leaves
        // data null.
        val data = list.firstOrNull() { it.orientationId.toInt() == room.orientation }
        // The picker displays each option's name, and every change writes the chosen id back into
        // room.orientation.
        return PickerElement.createInstance<OrientationData>("orientation")
            .setOptions(list)
            .setOptionToString { it.name }
            .valueChange { room.orientation = it.value?.orientationId?.toInt() }
            .setValue(data)
            .addRule(Rule.required("请填写房间朝向"))
            .setRequiredTitle(true)
            .setTitle("朝向")
    }

    private fun roomType(): Element<*> {
        val list = LitePal.findAll(RoomTypeData::class.java)

        // The options are ordered by the integer value of roomTypeId, so the picker lists them in
        // ascending id order.
        if (list.size > 1) {
            list.sortBy { it.roomTypeId.toInt() }
        }

        // The current type is found the same way as in orientation(), by comparing the converted
        // id with room.roomType.
        val data = list.firstOrNull() { it.roomTypeId.toInt() == room.roomType }
        return PickerElement.createInstance<RoomTypeData>("roomType")
            .setOptions(list)
            .setOptionToString { it.name }
            .valueChange { room.roomType = it?.value?.roomTypeId?.toInt() }
            .setValue(data)
            .addRule(Rule.required("请填写房间类型"))
            .setRequiredTitle(true)
            .setTitle("房间类型")
    }

    /**
     * Wraps the "specials" tag used by onSave and starts from the room's existing special list,
     * with names as the option labels.
     */
    private fun special(title: String, specials: List<Feature>): Element<*> {
        return FeatureElement<Feature>("specials")
            .setOptions(specials)
            .setOptionsString { it.name }
            .setValue(room.specials?.specialList)
            .setTitle(title)
    }

    /**
     * Mirrors special() for the "amenities" tag, starting from room.amenities' amenity list.
     */
    private fun amenities(title: String, list: List<Feature>): Element<*> {
        return FeatureElement<Feature>("amenities")
            .setOptions(list)
            .setOptionsString { it.name }
            .setValue(room.amenities?.amenityList)
            .setTitle(title)
    }
}
