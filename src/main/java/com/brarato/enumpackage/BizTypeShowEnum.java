package com.brarato.enumpackage;

import java.io.Serializable;

//用来表示当首页切换分合租方式的时候，显示哪些列表，或者显示什么内容(房间、楼栋、房源、房源楼栋、房源房间、房间楼栋、房产业务类型：1-整租2-合租三-独栋)
public enum BizTypeShowEnum implements Serializable {
    /**
     * Placeholder for initialization, so a field can start with a value instead of null.
     */
    SHOW_TYPE_NULL, //空方式，用作初始化
    SHOW_TYPE_ALL, //显示全部
    SHOW_TYPE_APT, //房源
    SHOW_TYPE_ROOM, //房间
    SHOW_TYPE_BUILDING, //楼栋
    SHOW_TYPE_APT_BUILDING,//房源和楼栋
    SHOW_TYPE_ROOM_BUILDING, //房间和楼栋
    SHOW_TYPE_APT_ROOM //房源和房间
}
