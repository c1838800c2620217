/*
 * Turns a loaded house detail into the ordered rows of a Form shown in a RecyclerView. create()
 * clears a shared element buffer, and the private add helpers append header, images, rent, a
 * bizType-specific section, tenant resources and staff rows to it in display order. create() then
 * hands the buffer to the Form in one replaceElements call. Section edit links go out through
 * OnEditListener, while the status, house style, department and manager rows call HouseModel
 * directly and change their shown value only after the request succeeds. Edit controls depend on
 * the "SPACE_E" permission.
 */
package com.brarato.modules.house.detail.form

import android.app.Activity
import android.content.Context
import android.text.SpannableString

import android.support.v7.widget.RecyclerView

import com.brarato.R
import com.brarato.base.net.callback.NetCallback
import com.brarato.utils.NumberUtils
import com.brarato.base.utils.ext.dpInt
import com.brarato.base.utils.ext.showError
import com.brarato.base.utils.ext.showMsg
import com.brarato.base.widget.dialog.DoublePicker
import com.brarato.base.widget.dialog.SinglePicker
import com.brarato.service.manager.UserManager
import com.brarato.app.ext.findColor
import com.brarato.ext.hasPermission
import com.brarato.ext.startForResult
import com.brarato.ext.getSpan
import com.brarato.form.helper.Form
import com.brarato.form.model.Element
import com.brarato.form.model.helpers.Condition
import com.brarato.modules.contract.new_contract.element.TipElement
import com.brarato.modules.filtermenu.data.HouseBizTypeEnum
import com.brarato.modules.house.detail.activity.DepartmentActivity
import com.brarato.modules.house.detail.adapter.RoomImgAdapter
import com.brarato.modules.house.detail.bean.AddressInfo
import com.brarato.modules.house.detail.bean.HouseImage
import com.brarato.modules.house.detail.bean.HouseInfo
import com.brarato.modules.house.detail.bean.PriceInfo
import com.brarato.modules.house.detail.bean.PriceItem
import com.brarato.modules.house.detail.bean.RoomInfo
import com.brarato.modules.house.detail.bean.RoomLabel
import com.brarato.modules.house.detail.bean.TenantRes
import com.brarato.modules.house.detail.element.ExpandTextElement
import com.brarato.modules.house.detail.element.PriceElement
import com.brarato.modules.house.detail.element.TextGridElement
import com.brarato.modules.house.detail.model.HouseModel
import com.brarato.modules.house.service.entity.response.HouseTypeResponse
import com.brarato.service.entity.response.PostEmployeeResponse
import com.brarato.ui.form.ActionElement
import com.brarato.ui.form.DividerElement
import com.brarato.ui.form.LabelElement
import com.brarato.ui.form.PairElement
import com.brarato.ui.form.RecyclerElement
import com.brarato.ui.form.TitleElement
import com.brarato.ui.form.TxtElement
import com.brarato.ui.widget.filterBranch.DepartmentBean

import okhttp3.ResponseBody

import org.jetbrains.anko.internals.AnkoInternals
import com.brarato.modules.contract.new_contract.ext.getElement

class DetailForm(
    val context: Context,
    recyclerView: RecyclerView,
    private val editListener: OnEditListener
) {
    /**
     * Renders the element list into the given RecyclerView; lookups by tag and index later in this
     * class go through it.
     */
    private val form = Form(context, recyclerView)

    /**
     * Scratch buffer filled by create and the add helpers; the order of the add calls is the order
     * of the rows on screen.
     */
    private val list = arrayListOf<Element<*>>()
    /**
     * Department picked in this form's last department result, preferred over the house's own
     * fields the next time the department screen opens.
     */
    private var departmentId: Int? = null

    private var bizType: Int = 0

    /**
     * When data.detail is null nothing is rebuilt, so the previously shown elements stay in place.
     */
    fun create(bizType: Int, data: HouseModel.DetailData) {
        this.bizType = bizType
        val detailResponse = data.detail
        if (detailResponse != null) {
            list.clear()

            //房屋地址
            list.add(
                TxtElement((detailResponse.houseBasicInfo.houseInfoStr ?: "")).setSingleLine(true).setTextSize(18f)
                    .setTextColor(R.color.fontDark).setHeight { 32f.dpInt() }
            )
            // The edit icon is set only when the house is not building rent and the user has edit
            // permission, otherwise 0 is passed; the action itself still calls editAddress
            // whenever the row is triggered.
            val headerAction = ActionElement("address")
                .action {
                    detailResponse.houseBasicInfo.let {
                        editListener.editAddress(it)
                    }
                }.setColor(R.color.fontLight, R.color.fontLight)
                .drawableEnd(
                    if (!HouseModel.isBuildingRent() && hasEditPermission()) R.drawable.ic_edit_accent
                    else 0
                )
            list.add(
                headerAction.setTitle(detailResponse.houseBasicInfo.address ?: "").setHeight { 24f.dpInt() }.setDecoration(
                    false
                )
            )

            //房间号
            if (HouseModel.isRoomRent()) {
                val roomSerialInfos = detailResponse.roomSerialInfos
                // first throws NoSuchElementException if no serial entry carries
                // HouseModel.roomId, so room-rent details must include the current room.
                val request = roomSerialInfos.first { it.roomId == HouseModel.roomId }
                list.add(
                    LabelElement<RoomLabel>("").setOptions(roomSerialInfos).setOptionToString { it.serialNum }.setValue(request)
                        .valueChange { editListener.changeRoom(it.value!!) }
                )
            } else {
                list.add(DividerElement.space(16f))
            }

            //图片
            list.add(DividerElement.gap())
            // The title carries the image count, e.g. three images give "图片(3)".
            list.add(getTitleElement("图片(${detailResponse.imagesInfos.size})") {
                editListener.editPicture(detailResponse.imagesInfos)
            })
            list.add(RecyclerElement(RoomImgAdapter(detailResponse.imagesInfos)))

            //租金信息
            addFeeElements(detailResponse.houseRentPriceInfo)

            // bizType is compared with the enum ids; a value matching none of the three adds no
            // section, and the tenant block still follows.
            if (bizType == HouseBizTypeEnum.ROOM.typeId) {
                addRoomElements(detailResponse.singleRoomInfo, detailResponse.houseInfo)
            } else if (bizType == HouseBizTypeEnum.HOUSE.typeId) {
                addHouseElements(detailResponse.houseInfo)
            } else if (bizType == HouseBizTypeEnum.BUILDING.typeId) {
                addBuildingElements(detailResponse.houseInfo, data.houseStyles)
            }
            addTenantElements(detailResponse.houseSource)

            //部门信息
            list.add(DividerElement.gap())
            list.add(department(detailResponse.houseInfo))
            list.add(lendHouseUser(detailResponse.houseInfo))
            list.add(DividerElement.bottom())

            form.replaceElements(list)
        }
    }

    /**
     * Rent block: title, deposit, range and payment rows, a tip, then one price row per enabled
     * payment cycle and an optional short-rent grid.
     */
    private fun addFeeElements(price: PriceInfo) {
        list.add(DividerElement.gap())
        list.add(getTitleElement("租金信息") { editListener.editRent(price) })
        list.add(PairElement.info("押金方式：", price.depositTypeStr))
        // The deposit amount row appears only for depositType 99; every other type shows just the
        // type text.
        if (price.depositType == 99) {
            list.add(PairElement.info("押金：", "¥${NumberUtils.formatNum(price.deposit)}"))
        }
        list.add(PairElement.info("租期范围：", price.rentRange))
        list.add(PairElement.info("支付时间：", price.payTiming))

        list.add(
            TipElement("tip").setOverScreen(false).setTitle("以上信息仅限于租客发起签约")
                .setDecoration(true)
        )

        // Size before the price rows, used below to detect that no payment or short-rent rows were
        // added.
        val start = list.size
        val rentInfoList = price.longTermRentInfoList
        // Cycles are checked in fixed order 1, 2, 3, 6, 12 months; only the first enabled entry
        // per month count is shown, and entries with any other month count are never shown.
        rentInfoList.firstOrNull { it.enable && it.months == 1 }
            ?.let { list.add(priceElement("月付", it)) }
        rentInfoList.firstOrNull { it.enable && it.months == 2 }
            ?.let { list.add(priceElement("双月付", it)) }
        rentInfoList.firstOrNull { it.enable && it.months == 3 }
            ?.let { list.add(priceElement("季付", it)) }
        rentInfoList.firstOrNull { it.enable && it.months == 6 }
            ?.let { list.add(priceElement("半年付", it)) }
        rentInfoList.firstOrNull { it.enable && it.months == 12 }
            ?.let { list.add(priceElement("年付", it)) }

        val shortTermRentInfo = price.shortTermRentInfo
        if (shortTermRentInfo?.enable == true) {
            list.add(DividerElement.space(20f))
            list.add(TxtElement("短租").setTextColor(R.color.fontDark).setBold(true))
            list.add(DividerElement.space(4f))
            list.add(TextGridElement<Pair<String, String>>("shortRent").setDisplayText { it.toSpan() }.setValue(shortTermRentInfo.getPairs()))
            list.add(DividerElement.space(10f))
        }
        // With no enabled cycles and no short rent, the last element is still the tip, so its
        // decoration is turned off instead.
        if (list.size == start) {
            list.last().setDecoration(false)
        }
        list.add(DividerElement.space(16f))
    }

    private fun priceElement(title: String, item: PriceItem): Element<PriceItem> {
        return PriceElement(title).setValue(item).setTitle(title)
    }

    /**
     * Room detail adds a room section followed by a separate house section, each with its own edit
     * callback.
     */
    private fun addRoomElements(room: RoomInfo, house: HouseInfo) {
        list.add(DividerElement.gap())
        list.add(getTitleElement("房间信息") { editListener.editRoom(room) })
        list.add(decorate(room.decorateStatus))
        list.add(DividerElement.space(16f))
        list.add(TextGridElement<Pair<String, String>>("roomInfo").setDisplayText { it.toSpan() }.setValue(room.getRoomInfo()))
        list.add(PairElement.info("房间特色：", room.specials?.totalName.getField()))
        list.add(PairElement.info("房间配备：", room.amenities?.totalName.getField()))
        list.add(ExpandTextElement("roomDesc").setValue(room.desc.getField()).setTitle("房间描述："))

        list.add(DividerElement.gap())
        list.add(getTitleElement("房屋信息") { editListener.editHouse(house) })
        list.add(TextGridElement<Pair<String, String>>("houseInfo").setDisplayText { it.toSpan() }.setValue(house.getRoomInfo()))
        list.add(PairElement.info("房屋配备：", house.amenities?.totalName.getField()))
        list.add(ExpandTextElement("houseDesc").setValue(house.desc.getField()).setTitle("房屋描述："))
        list.add(DividerElement.gap())
    }

    private fun addHouseElements(house: HouseInfo) {
        list.add(DividerElement.gap())
        list.add(getTitleElement("房屋信息") { editListener.editHouse(house) })
        list.add(decorate(house.decorateStatus))
        list.add(DividerElement.space(16f))
        list.add(TextGridElement<Pair<String, String>>("houseInfo").setDisplayText { it.toSpan() }.setValue(house.getAptInfo()))
        list.add(PairElement.info("房屋特色：", house.specials?.totalName.getField()))
        list.add(PairElement.info("房屋配备：", house.amenities?.totalName.getField()))
        list.add(ExpandTextElement("houseDesc").setValue(house.desc.getField()).setTitle("房屋描述："))
        list.add(DividerElement.gap())
    }

    private fun addBuildingElements(house: HouseInfo, houseStyles: List<HouseTypeResponse>?) {
        list.add(DividerElement.gap())
        list.add(getTitleElement("房间信息") { editListener.editBuilding(house) })
        // A null style list becomes empty and a null styleId becomes 0, so the row then shows no
        // name.
        list.add(houseStyle(houseStyles ?: arrayListOf(), house.styleId ?: 0))

        list.add(decorate(house.decorateStatus))
        list.add(DividerElement.space(16f))
        list.add(TextGridElement<Pair<String, String>>("houseInfo").setDisplayText { it.toSpan() }.setValue(house.getBldInfo()))
        list.add(PairElement.info("房间特色：", house.specials?.totalName.getField()))
        list.add(PairElement.info("房间配备：", house.amenities?.totalName.getField()))
        list.add(ExpandTextElement("roomDesc").setValue(house.desc.getField()).setTitle("房间描述："))
        list.add(DividerElement.gap())
    }

    /**
     * All fields go through getField, so a null houseSource shows "-" on every row.
     */
    private fun addTenantElements(houseSource: TenantRes?) {
        list.add(getTitleElement("租客资源") { editListener.editTenant(houseSource) })
        list.add(PairElement.info("网络名称：", houseSource?.wifiName.getField()))
        list.add(PairElement.info("网络密码：", houseSource?.wifiPassword.getField()))
        list.add(DividerElement.space(16f))
        list.add(DividerElement.line())
        list.add(DividerElement.space(16f))
        list.add(PairElement.info("水户号：", houseSource?.shuiNumber.getField()))
        list.add(PairElement.info("电户号：", houseSource?.dianNumber.getField()))
        list.add(PairElement.info("煤户号：", houseSource?.meiNumber.getField()))
        list.add(DividerElement.space(16f))
    }

    /**
     * The picker starts at the current style's position, or at 0 when styleId is not in the list;
     * picking sends item.id and updates the row only inside the success callback.
     */
    private fun houseStyle(houseStyles: List<HouseTypeResponse>, styleId: Int): Element<*> {
        val editHouseStyle = houseStyles.firstOrNull { it.id == styleId }
        val index = if (editHouseStyle != null) houseStyles.indexOf(editHouseStyle) else 0
        return ActionElement("houseStyle").action { element ->
            SinglePicker(context, houseStyles).setSelection(index).show { _, item ->
                val callback = NetCallback<ResponseBody> {
                    showMsg("修改成功")
                    element.setValue(item.name)
                }
                HouseModel().editHouseStyle(item.id, callback)
            }
        }.setValue(editHouseStyle?.name).setTitle("房型名称").disable(Condition { !hasEditPermission() })
    }

    /**
     * status doubles as the picker position, and the picked position i is the status code sent to
     * editStatus; 0 shows "可出租", any other value "配置中".
     */
    private fun decorate(status: Int): Element<*> {
        return ActionElement("decorate").action { element ->
            val list = listOf("可出租", "配置中")
            SinglePicker(context, list).setSelection(status).show { i, item ->
                val callback = NetCallback<ResponseBody> {
                    showMsg("修改成功")
                    element.setValue(item)
                }
                HouseModel().editStatus(i, callback)
            }
        }.setValue(if (status == 0) "可出租" else "配置中").setTitle("经营状态").disable(Condition { !hasEditPermission() })
    }

    /**
     * Reads the row's current text, so it reflects a successful picker change made after create;
     * false when no "decorate" element exists.
     */
    fun isDecorating(): Boolean {
        val action = this.form.getElement("decorate") as ActionElement?
        return action?.value == "配置中"
    }

    private fun department(house: HouseInfo): Element<*> {
        return ActionElement("department").action {
            departmentAction(it, house)
        }
            .setTitle("所属部门")
            .setValue(house.departmentName ?: "请选择")
            .disable(Condition { !hasEditPermission() })
    }

    /**
     * Id order: the remembered departmentId, else house.departmentId when liableUserId is null or
     * 0, else liableUserId. E.g. liableUserId 0 and departmentId 5 with nothing picked yet passes
     * 5 as "departmentId".
     */
    private fun departmentAction(it: ActionElement, house: HouseInfo) {
        val id = departmentId
            ?: if ((house.liableUserId ?: 0) == 0) house.departmentId else house.liableUserId

        startForResult(
            AnkoInternals.createIntent(context, DepartmentActivity::class.java, arrayOf("departmentId" to id))
        ) { resultCode, intent ->
            if (resultCode == Activity.RESULT_OK && intent != null) {
                val bean = intent.getSerializableExtra("result") as? DepartmentBean
                // Stored before the edit request answers, so the next opening uses this pick even
                // if the request fails.
                departmentId = bean?.originId?.toInt()
                HouseModel().editDepartment(bean) { success ->
                    if (success) {
                        showMsg("修改成功")
                        it.setValue(bean?.name)
                    } else showError("修改失败")
                }
            }
        }

    }

    private fun lendHouseUser(house: HouseInfo): Element<*> {
        return ActionElement("lendHouseUser").action {
            showManagerPicker(house.lendHouseUserId)
        }.setValue(house.lendHouseUserName ?: "请选择")
            .setTitle("出房管家")
            .disable(Condition { !hasEditPermission() })
            .setDecoration(false)
    }

    /**
     * Two-level staff picker: data1 holds the left-column entries and data2 the right-column
     * entries, linked by parentId; with an empty data1 nothing is shown.
     */
    private fun showManagerPicker(lendHouseUserId: Int) {
        val (data1, data2) = UserManager.getInstance().postEmployees
        if (data1.isEmpty()) return
        var selected1 = 0
        var selected2 = 0
        val selectedAssigned = data2.firstOrNull { it.originId.toInt() == lendHouseUserId }
        if (selectedAssigned != null) {
            // When data1 does not hold the matched employee's parent, the first entry is selected.
            selected1 = data1.indexOfFirst { it.id == selectedAssigned.parentId }.coerceAtLeast(0)
        }
        // The right column starts with the children of the selected left entry; selected2 becomes
        // the matched employee's position in that subset.
        val assigned = data2.filter { it.parentId == data1[selected1].id }
        if (selectedAssigned != null) {
            selected2 = assigned.indexOf(selectedAssigned)
        }
        DoublePicker<PostEmployeeResponse, PostEmployeeResponse>(context)
            .setData(data1, assigned).setSelection(selected1, selected2).onLeftSelected { dlg, item ->
                val rightData = data2.filter { it.parentId == item.id }
                dlg.setRightData(rightData)
            }.show { _, item ->
                onManagerPicked(item)
            }
    }

    private fun onManagerPicked(
        item: PostEmployeeResponse
    ) {
        // The row is looked up by tag when the request succeeds and gets the picked name; on
        // failure the row keeps its old value.
        HouseModel().editHouseManager(
            item.originId.toInt(), NetCallback<ResponseBody> {
                showMsg("修改成功")
                (form.getElement("lendHouseUser") as ActionElement?)?.setValue(item.name)
            }
        )

    }

    /**
     * The "编辑" sub action is attached only with edit permission; without it the title has no sub
     * action and callback is never used.
     */
    private fun getTitleElement(title: String, callback: () -> Unit): TitleElement {
        val titleElement = TitleElement(title)
        if (hasEditPermission()) {
            titleElement.setSubText("编辑").setOnSubAction(callback)
        }
        return titleElement
    }

    private fun hasEditPermission() = hasPermission("SPACE_E")

    /**
     * Null or empty text displays as "-".
     */
    private fun String?.getField(): String {
        return if (this.isNullOrEmpty()) "-" else this
    }

    /**
     * Joins a label and value with a full-width colon and colours only the value part. E.g. ("面积",
     * "20㎡") gives "面积：20㎡", where the colon is at index 2 and indices 3 to 5 take fontDark.
     */
    private fun Pair<String, String>.toSpan(): SpannableString {
        val s = "$first：$second"
        val start = 0
        val end = s.indexOf("：", start, false)
        return s.getSpan(end + 1, s.length, context.findColor(R.color.fontDark))
    }

    //"租金信息"的索引
    fun priceIndex(): Int {
        val tag = form.getElementByTag("租金信息")
        return form.indexOf(tag)
    }

    //"房间信息"的索引
    fun roomIndex(): Int {
        val tag = form.getElementByTag("房间信息")
        return form.indexOf(tag)
    }

    fun houseIndex(): Int {
        val tag = form.getElementByTag("房屋信息")
        return form.indexOf(tag)
    }

    /**
     * Callbacks from the section edit links and the room selector; the host screen opens the
     * matching editor.
     */
    interface OnEditListener {
        fun editAddress(address: AddressInfo)
        fun editPicture(images: List<HouseImage>)
        fun editRent(priceInfo: PriceInfo)
        fun editRoom(singleRoomInfo: RoomInfo)
        fun editHouse(house: HouseInfo)
        fun editBuilding(house: HouseInfo)
        fun editTenant(tenant: TenantRes?)
        fun changeRoom(label: RoomLabel)
    }
}
