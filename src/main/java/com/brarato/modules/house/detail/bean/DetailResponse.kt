/*
 * Groups one house's detail data: address, layout, rent price, source, images, labels and
 * single-room info, all non-null and read-only.
 */
package com.brarato.modules.house.detail.bean

data class DetailResponse(
    //地址中信息
    val houseBasicInfo: AddressInfo,
    //户型基本信息
    val houseInfo: HouseInfo,
    //基本信息
    val houseRentPriceInfo: PriceInfo,
    //房源来源
    val houseSource: TenantRes,
    //图片
    val imagesInfos: List<HouseImage>,
    //标签
    val roomSerialInfos: List<RoomLabel>,
    //房源基本信息
    val singleRoomInfo: RoomInfo,
)
