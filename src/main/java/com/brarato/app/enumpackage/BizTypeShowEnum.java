package com.brarato.app.enumpackage;

import java.io.Serializable;

/**
 * 新的房源业态展示
 */
public enum BizTypeShowEnum implements Serializable {
    //业态切换公共跳转过来的
    SHOW_TYPE_NULL,
    //合租整租,公寓,公寓楼
    SHOW_TYPE_ALL,
    //公寓
    SHOW_TYPE_APT,
    //单间
    SHOW_TYPE_ROOM,
    //单整
    SHOW_TYPE_BUILDING,
    //公寓楼，公寓
    SHOW_TYPE_APT_BUILDING,
    //公寓楼，单间
    SHOW_TYPE_ROOM_BUILDING,
    //公寓楼，单整
    SHOW_TYPE_APT_ROOM
}
