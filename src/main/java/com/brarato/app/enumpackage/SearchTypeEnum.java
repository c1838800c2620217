package com.brarato.app.enumpackage;

import java.io.Serializable;

public enum SearchTypeEnum implements Serializable {
    /**
     * NULL is the plain default search type, not a Java null.
     */
    NULL,
    //预定准备-添加-搜索(租客搜索)
    CONTRACT_RENTER,
    //预定准备-添加-搜索(房东搜索)
    CONTRACT_HOUSE_OWNER,
    //预定准备-选择房源-搜索
    RESOURCE_HOUSE,
    //预定准备-选择房间-搜索 （合租、公寓）（搜索这个房间下的所有房间）
    RESOURCE_ROOM,
    //预定准备-选择房源 - 单整(单整搜索层就只有楼盘)（楼盘下所有房源）
    RESOURCE_BUILDING,

    //筛选-》搜索
    SEARCH_DEVICE,

    //抄表搜索
    SEARCH_METER_RECORDER
}
