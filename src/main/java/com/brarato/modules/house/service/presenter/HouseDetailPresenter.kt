/*
 * Fetches the detail of either a whole house or a single room and turns it into a field map for
 * the view's form, and separately fetches that listing's images. getHouseDetail records the mode
 * in isEntireHouse; getHouseImages and the response mapping both read that field, so
 * getHouseImages follows the mode of the last detail call. Responses go through CommonSubscribe
 * callbacks back into this presenter, which hands the results to the view. The form mapping also
 * looks up room type and orientation rows in the local LitePal tables.
 */
package com.brarato.modules.house.service.presenter

import android.content.Context

import com.trello.rxlifecycle2.LifecycleProvider
import com.trello.rxlifecycle2.android.FragmentEvent
import com.brarato.app.ext.excute
import com.brarato.base.mvp.BasePresent
import com.brarato.base.response.CommonResponse
import com.brarato.base.service.callback.CommonSubscribe
import com.brarato.form.model.helpers.DoubleValue
import com.brarato.modules.house.service.api.HouseService
import com.brarato.modules.house.service.entity.response.HouseDetailResponse
import com.brarato.modules.house.service.presenter.view.HouseDetailView
import com.brarato.service.entity.litepal.CityData
import com.brarato.service.entity.litepal.OrientationData
import com.brarato.service.entity.litepal.RoomTypeData
import com.brarato.service.entity.response.Image
import com.brarato.service.model.BaseHttpMethod
import com.brarato.ui.form.model.Apartment
import com.brarato.ui.form.model.Compound
import com.brarato.utils.EmptyUtils
import com.brarato.utils.StringUtils

import io.reactivex.Observable
import io.reactivex.functions.Consumer

import org.litepal.LitePal

class HouseDetailPresenter(private val context: Context,
                           private val houseDetailView: HouseDetailView,
                           provider: LifecycleProvider<FragmentEvent>) : BasePresent<HouseDetailView>(provider) {

    /**
     * Starts false, so getHouseImages uses the room endpoint until getHouseDetail has set the
     * mode.
     */
    private var isEntireHouse = false

    /**
     * Both ids go into the query map in either mode; the whole-house endpoint takes only houseId
     * as a path id, while the room endpoint takes both. The ids are widened to Long for those
     * calls.
     */
    fun getHouseDetail(houseId: Int, roomId: Int, isEntireHouse: Boolean) {
        this.isEntireHouse = isEntireHouse
        val service = BaseHttpMethod.getInstance().create(HouseService::class.java)
        val map = HashMap<String, Any>()
        map["houseId"] = houseId
        map["roomId"] = roomId
        val houseDetail: Observable<*>
        if (isEntireHouse) {
            houseDetail = service.getHouseDetail(houseId.toLong(), map)
        } else {
            houseDetail = service.getRoomDetail(houseId.toLong(), roomId.toLong(), map)
        }
        // Uses newInstance, unlike the WithOutProgress variant used for the image request.
        val subscribe = CommonSubscribe.newInstance<HouseDetailResponse>(context, Consumer { r -> getHouseDetailSucceed(r) })
        houseDetail.excute(provider, subscribe)
    }

    fun getHouseImages(houseId: Int, roomId: Int) {
        val service = BaseHttpMethod.getInstance().create(HouseService::class.java)
        val map = HashMap<String, Any>()
        val houseImages: Observable<*>
        // The mode comes from the last getHouseDetail call, not from a parameter: houseId alone is
        // sent for a whole house, and roomId alone is sent for a room.
        if (isEntireHouse) {
            map["houseId"] = houseId
            houseImages = service.getHouseImages(houseId.toLong(), map)
        } else {
            map["roomId"] = roomId
            houseImages = service.getRoomImages(roomId.toLong(), map)
        }
        houseImages.excute(provider,
                CommonSubscribe.newInstanceWithOutProgress<CommonResponse<Image>>(context, Consumer { r -> getHouseImagesSucceed(r) }))
    }

    private fun getHouseDetailSucceed(r: HouseDetailResponse) {
        houseDetailView.fillForm(r.toMapValue(isEntireHouse))
    }

    private fun getHouseImagesSucceed(r: CommonResponse<Image>) {
        // A null data list returns here without calling the view; the !! below depends on this
        // early return.
        var images: List<Image>? = r.data ?: return
        houseDetailView.fillHouseImages(images!!)
    }

    /**
     * Builds an insertion-ordered map keyed by form field names. amenities, specials and
     * description are always present, with null when empty. roomType, orientation and cityId are
     * only added when a value is found, so a missing key and a null value are different cases for
     * the view.
     */
    private fun HouseDetailResponse.toMapValue(isEntireHouse: Boolean): Map<String, Any?> {
        val questionFormMap = linkedMapOf<String, Any?>()
        if (isEntireHouse) {
            questionFormMap["apartment"] = Apartment(bedRooms, livingRooms, bathRooms)
        } else {
            //查询户型
            val roomTypeFilter = LitePal.findAll(RoomTypeData::class.java).asSequence().filter {
                it.roomTypeId == this.roomType.toString()
            }
            val roomType = roomTypeFilter.elementAtOrNull(0)
            if (roomType != null) {
                questionFormMap["roomType"] = roomType
            }
        }

        questionFormMap["space"] = space

        //查询朝向
        if (EmptyUtils.isNotEmpty(orientation)) {
            val orientationDB = LitePal.findAll(OrientationData::class.java).asSequence().filter {
                it.orientationId == this.orientation.toString()
            }
            val orientationData = orientationDB.elementAtOrNull(0)
            if (orientationData != null) {
                questionFormMap["orientation"] = orientationData
            }
        }

        // Only rooms get address as its own key; a whole house carries its address inside the
        // Compound below.
        if (!isEntireHouse) {
            questionFormMap["address"] = address
            questionFormMap["serialNum"] = serialNum
        }

        if (EmptyUtils.isNotEmpty(amenities)) {
            questionFormMap["amenities"] = StringUtils.stringToArray(amenities)
        } else {
            questionFormMap["amenities"] = null
        }

        if (EmptyUtils.isNotEmpty(specials)) {
            questionFormMap["specials"] = StringUtils.stringToArray(specials)
        } else {
            questionFormMap["specials"] = null
        }

        if (EmptyUtils.isNotEmpty(description)) {
            questionFormMap["description"] = description
        } else {
            questionFormMap["description"] = null
        }

        if (isEntireHouse) {
            if (EmptyUtils.isNotEmpty(cityId)) {//城市
                // A CityData is built in memory from the response's cityId and cityName, not read
                // from the local table.
                val mCityData = CityData()
                mCityData.cityId = cityId.toString()
                mCityData.chName = cityName
                questionFormMap["cityId"] = mCityData
            }

            // The last three Compound arguments are always passed as empty strings.
            questionFormMap["estate"] = Compound(estateId, estateName, townId, districtId, townName, districtName, address, "", "", "")//小区

            // floor is the left value and totalFloor the right value of the pair.
            questionFormMap["ELEMENT_FLOOR"] = DoubleValue.fromLR(floor, totalFloor)//总楼层/楼层

            questionFormMap["building"] = building//楼栋

            questionFormMap["room"] = room//房号
        }
        return questionFormMap
    }


}
