package com.brarato.enumpackage;

import java.io.Serializable;

//用来表示搜索页面来源的界面
public enum SearchTypeEnum implements Serializable {
    /**
     * A real constant meaning no source page, so code can switch on it instead of checking for
     * null.
     */
    NULL, //空类型
    CONTRACT_RENTER, //租客
    CONTRACT_HOUSE_OWNER, //业主
    RESOURCE_HOUSE, //房源
    RESOURCE_ROOM, //房间
    RESOURCE_BUILDING, //楼栋
    SEARCH_DEVICE,//沃家看设备搜索
    SEARCH_METER_RECORDER,//沃家看抄表搜索
}
