/*
 * Names the events passed through an event bus: popup dismissal, choices in creation and filter
 * popups, house and contract edit results, and meter reading and bill actions. The constants have
 * no fields or methods, so a sender and a receiver agree on an event only by which constant they
 * use. Any other data has to travel outside this enum.
 */
package com.brarato.app.enumpackage;

import java.io.Serializable;

/**
 * Enum serialization writes only the constant's name, so renaming a constant breaks reading back a
 * value serialized earlier. Inserting a constant shifts ordinal() for every constant after it.
 */
public enum  EventBusEnum implements Serializable{
    /**
     * PopupWindow消失
     */
    EVENTBUS_POPUPWINDOW_DISMISS,
    /**
     * 新建-房源，添加房源入口，开始调                          整租到新建
     */
    EVENTBUS_WINDOW_RENT_ENTIRE,
    /**
     * 新建-房源，添加房源入口，开始调                          合租到新建
     */
    EVENTBUS_WINDOW_RENT_JOINT,
    /**
     * 新建-房源，添加房源入口，开始调                          单间到新建
     */
    EVENTBUS_WINDOW_BUILDING_SINGLE,
    /**
     * EVENTBUS_WINDOW_OWNER has no doc comment of its own; the one above belongs to
     * EVENTBUS_WINDOW_BUILDING_SINGLE.
     */
    EVENTBUS_WINDOW_OWNER,
    /**
     * 新建-租约，添加租约入口，用户开始调                         租约新建
     */
    EVENTBUS_WINDOW_RENT,
    /**
     * 新建-预定，添加预定入口，用户开始调                         预定新建
     */
    EVENTBUS_WINDOW_RESERVE,
    /**
     * 新建-客户，添加客户入口，用户开始调                         客户新建
     */
    EVENTBUS_WINDOW_CUSTOMER_NEW,
    /**
     * 新建-记账
     */
    EVENTBUS_WINDOW_ACCOUNTING,
    /**
     * 新建-房源
     */
    EVENTBUS_WINDOW_NEWHOUSE,
    /**
     * 进入筛选后，通知房源界面开始调整，点击房源入口为新建房源
     */
    EVENTBUS_HOUSE_FRAGMENT_CLICK,
    /**
     * Like EVENTBUS_WINDOW_OWNER, this has no doc comment; the one above describes
     * EVENTBUS_HOUSE_FRAGMENT_CLICK.
     */
    EVENTBUS_POPUPWINDOW_SEARCH,

    /**
     * 合同列表页面弹出筛选页面，点击某一项事件
     */
    EVENTBUS_POPUPWINDOW_CONTRACT_ITEM_CLICK,
    /**
     * 房源业态切换，所有房源
     */
    EVENTBUS_POPUPWINDOW_BIZTYPE_HOUSE_HOUSE,
    /**
     * 房源业态切换，房间
     */
    EVENTBUS_POPUPWINDOW_BIZTYPE_HOUSE_ROOM,
    /**
     * 房源业态切换，单整
     */
    EVENTBUS_POPUPWINDOW_BIZTYPE_HOUSE_BUILDING,
    /**
     * 设备列表页面弹出筛选页面，点击某一项事件:全部关联
     */
    EVENTBUS_POPUPWINDOW_CONNECT_ALL,
    /**
     * 设备列表页面弹出筛选页面，点击某一项事件:仅关联
     */
    EVENTBUS_POPUPWINDOW_CONNECT_ON,
    /**
     * 设备列表页面弹出筛选页面，点击某一项事件:仅未关联
     */
    EVENTBUS_POPUPWINDOW_CONNECT_OFF,
    /**
     * 电表筛选页面，点击某一项事件:全部
     */
    EVENTBUS_POPUPWINDOW_ELE_ALL,
    /**
     * 电表筛选页面，点击某一项事件:链接
     */
    EVENTBUS_POPUPWINDOW_ELE_ON,
    /**
     * 电表筛选页面，点击某一项事件:断开
     */
    EVENTBUS_POPUPWINDOW_ELE_OFF,
    /**
     * 水表筛选页面，点击某一项事件:全部
     */
    EVENTBUS_POPUPWINDOW_WATER_ALL,
    /**
     * 水表筛选页面，点击某一项事件:链接
     */
    EVENTBUS_POPUPWINDOW_WATER_ON,
    /**
     * 水表筛选页面，点击某一项事件:断开
     */
    EVENTBUS_POPUPWINDOW_WATER_OFF,
    /**
     * 低功耗标签：是
     */
    EVENTBUS_POPUPWINDOW_LOWPOWER_ON,
    /**
     * 低功耗标签：否
     */
    EVENTBUS_POPUPWINDOW_LOWPOWER_OFF,
    /**
     * 低功耗筛选:不区分
     */
    EVENTBUS_POPUPWINDOW_LOWPOWER_ALL,
    /**
     * 热水筛选页面，点击某一项事件:全部
     */
    EVENTBUS_POPUPWINDOW_WATER_HOT_ALL,
    /**
     * 热水筛选页面，点击某一项事件:加热
     */
    EVENTBUS_POPUPWINDOW_WATER_HOT_ON,
    /**
     * 热水筛选页面，点击某一项事件:没有加热
     */
    EVENTBUS_POPUPWINDOW_WATER_HOT_OFF,

    /**
     * 创建房源完成
     */
    EVENTBUS_CREATE_HOUSE_COMPLETE,

    /**
     * 修改房源完成
     */
    EVENTBUS_HOUSE_EDIT_SAVE,
    /**
     * 房源集合列表刷新
     */
    EVENTBUS_HOUSE_REFRESH,

    /**
     * The doc comment below describes EVENTBUS_CREATE_HOUSE_STEP_ONE_FINISHED, not this constant.
     */
    EVENTBUS_POPUPWINDOW_HOUSE_ACTION,
    /**
     * 预定准备环节
     */
    EVENTBUS_CREATE_HOUSE_STEP_ONE_FINISHED,

    /**
     * 预定确定环节
     */
    EVENTBUS_CREATE_HOUSE_STEP_TWO_FINISHED,
    /**
     * 预定完成环节
     */
    EVENTBUS_CREATE_HOUSE_STEP_THREE_FINISHED,
    /**
     * 预定完成发送
     */
    EVENTBUS_BOOK_FINISHED,
    /**
     * 续租完成信号
     */
    EVENTBUS_CONTRACT_FINISHED,
    /**
     * 预览租客添加合同
     */
    EVENTBUS_CONTRACT_PREVIEW_CONTRACT,
    /**
     * 预览租客添加账单
     */
    EVENTBUS_CONTRACT_PREVIEW_BILL,
    /**
     * 更换租客/房东完成
     */
    EVENTBUS_MODIFY_CONTRCT_PERSON_INFO,
    /**
     * 修改房源押金租金
     */
    EVENTBUS_HOUSE_PRICE_SAVE,
    /**
     * 主页搜索房源完成操作
     */
    EVENETBUS_MAIN_SEARCH_HOUSE_FINISH,
    /**
     * 带看页面搜索房源完成操作
     */
    EVENETBUS_WITH_LOOK_SEARCH_HOUSE_FINISH,
    /**
     * 合同类型切换
     */
    EVENTBUS_CONTRACT_TYPE,
    /**
     * 通过身份证OCR功能获取的信息，通过EventBus传入创建合同页面（二次验证情况下）
     */
    EVENTBUS_CONTRACT_OCR_IDCRAR,

    /** 电表抄表筛选  */
    EVENTBUS_FILTER_METER,
    /** 抄表拍照页面保存按钮 */
    EVENTBUS_HIDE_SAVE_METER_RECORDER_BUTTON,

    /** 抄表保存按钮  */
    EVENTBUS_BTN_SAVE_METER_RECORDER,


    /** 抄表查看整租账单照明 */
    EVENTBUS_SWITCH_FLASH_LIGHT,

    /** 生活费添加房间 */
    EVENTBUS_ADD_ROOM_ITEM,
    /** 在房源执行生活费 */
    EVENTBUS_ADD_LIVING_COST,
    /** 账单筛选 */
    EVENTBUS_FILTER_TRADE_RECORDER,

    EVENTBUS_ADD_BILL_PROOF_FINISHED,

    EVENTBUS_PAID_BY_BILL_FINISHED,

    EVENTBUS_ADD_ACCOUNT_ITEM,

    EVENTBUS_BILL_ITEM_CHANGED,

    EVENTBUS_BILL_ITEM_DELETE,

    /**
     * Its comment follows the comma on the same line, so it describes this constant and not the
     * next one.
     */
    EVENTBUS_CONTRACT_CONTACT,//修改合同页面点击合同类型

    /**
     * As the last constant it has no trailing comma, so a constant appended after it needs a comma
     * added here.
     */
    EVENTBUS_CONTRACT_MODIFY_TENNER//修改合同租客信息
}
