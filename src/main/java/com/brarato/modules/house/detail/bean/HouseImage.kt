package com.brarato.modules.house.detail.bean

import java.io.Serializable

/**
 * 房源图片信息
 */
class HouseImage : Serializable {

    var imageLabelId: Int? = null// 	图片标签 id
    var labelName: String? = null   // 	图片标签名称
    var localPath: String? = null// 	本地图片路径
    var imageUrl: String? = null //	图片 url
    var isCover: Int = 2 //	是否为封面图片： 1:是， 2:否

    var bizStatus: Int = 0
    var houseId: Int = 0
    var roomId: Int = 0
    var isCommon: Int = 2 //	公共图片 1:是， 2:否

    constructor()
    constructor(localPath: String) {
        this.localPath = localPath
    }

    /**
     * Puts the fixed static host in front of the relative imageUrl.
     */
    val url: String
        get() = "https://static.rental.example/" + imageUrl

}
