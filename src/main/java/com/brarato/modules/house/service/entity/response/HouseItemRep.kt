package com.brarato.modules.house.service.entity.response

import java.io.Serializable

/**
 * 房源item
 */
data class HouseItemRep(
        //缩略图
        val thumbnail: String?,

        //装修
        val decorate: Int,

        //面积
        val space: Double = 0.0,

        //是否有钥匙
        val flag: Int = 1,

        //其他信息
        val activityStr: String?,

        //地址信息
        val houseAddressStr: String?,

        //房源信息
        val houseInfoStr: String?,

        //楼宇名称 无编号
        val address1: String,

        //楼宇编号
        val address2: String,

        //地址全称
        val addressFull: String,

        //浴室
        val bathRooms: Int,

        //卧室
        val bedRooms: Int,

        //房源交易类型
        val bizType: Int,

        //楼座
        val building: String?,

        //楼座id
        val buildingId: Int?,

        val cell: String,

        //楼宇名称
        val buildingAndCell: String,

        //状态
        val houseStatus: Int,

        //颜色标签 房源状态对应的颜色
        val houseColorStatus: Int,

        //公寓id
        val estateId: Int,

        //公寓名称
        val estateName: String,

        //户型
        val flatName: String?,

        //楼层
        val floor: String?,

        //房源id
        val houseId: Int,

        //房源状态id
        val houseStatusId: Int?,

        //出租方式
        val houseType: String,

        //租赁方式
        val inRentName: String?,

        //客厅
        val livingRooms: Int,

        //朝向
        val orientation: Int,

        //朝向str
        val orientationStr: String?,

        //价格
        val price: Double = 0.0,

        //房号
        val room: String?,

        val roomId: Int = 0,

        //房间样式
        val roomType: Int,

        //房间样式str
        val roomTypeStr: String?,

        //租务编号
        val serialNum: String,

        //房源标签
        val statusMark: Int,

        //交易阶段标签
        val bizStatusMark: Int,

        //空置天数
        val vacantDays: Int,

        //合同 id
        val contractId: Int?,

        val houseNo: String?

) : Serializable {

    /**
     * count, isCheck and isShowDetail live in the class body, so the data class leaves them out of
     * equals, hashCode, toString and copy. Two items that differ only in these fields compare
     * equal, and copy() gives back 0 and false for them. They are not transient, so Java
     * serialization still writes their current values.
     */
    var count = 0

    /**
     * 是否选中
     */
    var isCheck = false

    /**
     * 详情是否显示
     */
    var isShowDetail = false

}
