package com.brarato.enumpackage;

import java.io.Serializable;

//传递EventBus列表，方便管理
public enum EventBusEnum implements Serializable {
    /**
     * Each constant is an event key. Java serializes enums by name, so renaming a constant breaks
     * any value already serialized, while adding or reordering constants keeps them readable.
     */
    EVENTBUS_POPUPWINDOW_DISMISS, //popupWindow消失
    EVENTBUS_WINDOW_RENT_ENTIRE, //选择整租windows项
    EVENTBUS_WINDOW_RENT_JOINT, //选择合租windows项
    EVENTBUS_WINDOW_BUILDING_SINGLE, //选择独栋windows项
    EVENTBUS_WINDOW_OWNER,//选择业主windows项
    EVENTBUS_WINDOW_RENT,//选择租约windows项
    EVENTBUS_WINDOW_RESERVE,//选择业主预约windows项
    EVENTBUS_WINDOW_CUSTOMER_NEW,//选择新客户windows项
    EVENTBUS_WINDOW_ACCOUNTING,//选择记账windows项
    EVENTBUS_WINDOW_NEWHOUSE,//点击旧房源页面的新增windows项
    EVENTBUS_HOUSE_FRAGMENT_CLICK,//房源fragment点击事件，从详情跳转合同
    EVENTBUS_POPUPWINDOW_SEARCH,//搜索页popUpWindow点击事件
    EVENTBUS_POPUPWINDOW_CONTRACT_ITEM_CLICK,//页面的合同类型筛选框点击事件 0全部 1意向单 2合同单

    //新的房源列表筛选条件筛选事件
    EVENTBUS_POPUPWINDOW_BIZTYPE_HOUSE_HOUSE,//房源列表筛选项筛选房源事件
    EVENTBUS_POPUPWINDOW_BIZTYPE_HOUSE_ROOM,//房源列表筛选项筛选房间事件
    EVENTBUS_POPUPWINDOW_BIZTYPE_HOUSE_BUILDING,//房源列表筛选项筛选楼栋事件

    //新的设备列表筛选事件
    EVENTBUS_POPUPWINDOW_CONNECT_ALL,//联网状态-全部 item 的点击事件
    EVENTBUS_POPUPWINDOW_CONNECT_ON,//联网状态-已联网item 的点击事件
    EVENTBUS_POPUPWINDOW_CONNECT_OFF,//联网状态-待联网item 的点击事件
    EVENTBUS_POPUPWINDOW_ELE_ALL,//电状态-全部item 的点击事件
    EVENTBUS_POPUPWINDOW_ELE_ON,//电状态-已通电item 的点击事件
    EVENTBUS_POPUPWINDOW_ELE_OFF,//电状态-待通电item 的点击事件
    EVENTBUS_POPUPWINDOW_WATER_ALL,//冷水阀状态-全部item 的点击事件
    EVENTBUS_POPUPWINDOW_WATER_ON,//冷水阀状态-已开启item 的点击事件
    EVENTBUS_POPUPWINDOW_WATER_OFF,//冷水阀状态-未开启item 的点击事件
    EVENTBUS_POPUPWINDOW_LOWPOWER_ON,//报警状态-有item 的点击事件
    EVENTBUS_POPUPWINDOW_LOWPOWER_OFF,//报警状态-无item 的点击事件
    EVENTBUS_POPUPWINDOW_LOWPOWER_ALL,//报警状态-全部item 的点击事件
    EVENTBUS_POPUPWINDOW_WATER_HOT_ALL, //热水阀状态-全部 item 的点击事件
    EVENTBUS_POPUPWINDOW_WATER_HOT_ON, //热水阀状态-已开启 的点击事件
    EVENTBUS_POPUPWINDOW_WATER_HOT_OFF, //热水阀状态-未开启 的点击事件


    EVENTBUS_CREATE_HOUSE_COMPLETE,//新增房源完成
    EVENTBUS_HOUSE_EDIT_SAVE,//新增房源保存，修改编辑
    EVENTBUS_HOUSE_REFRESH,//房源刷新
    EVENTBUS_POPUPWINDOW_HOUSE_ACTION,//PopupWindow选择合同的Action
    EVENTBUS_CREATE_HOUSE_STEP_ONE_FINISHED,//新增房源步骤一完成事件
    EVENTBUS_CREATE_HOUSE_STEP_TWO_FINISHED,//新增房源步骤二完成事件
    EVENTBUS_CREATE_HOUSE_STEP_THREE_FINISHED,//新增房源步骤三完成事件
    //意向续租合同change流转
    EVENTBUS_BOOK_FINISHED,//ChangeManager检测到booked合同新增或修改完成（刷新合同列表，意向转正式申请刷新为正式合同）
    EVENTBUS_CONTRACT_FINISHED, //合同changed，这个事件分发给租赁，合同，已租已预约，都需要改变状态
    //合同流程相关
    EVENTBUS_CONTRACT_PREVIEW_CONTRACT,//合同预览合同
    EVENTBUS_CONTRACT_PREVIEW_BILL,//合同预览账单
    EVENTBUS_MODIFY_CONTRCT_PERSON_INFO,//修改合同租户信息
    //修改房源信息
    EVENTBUS_HOUSE_PRICE_SAVE,//编辑房源价格信息
    //搜索类型
    EVENETBUS_MAIN_SEARCH_HOUSE_FINISH, //主页搜索房源，然后根据房源ID进行跳转
    EVENETBUS_WITH_LOOK_SEARCH_HOUSE_FINISH, //带看页面根据房源ID搜索进行跳转操作
    //合同建立选择合同操作
    EVENTBUS_CONTRACT_TYPE,//点击租约出租列表的合同建立 item 发出的EVENTBUS code
    //OCR身份证识别完成事件
    EVENTBUS_CONTRACT_OCR_IDCRAR,//身份证识别完成
    //抄表列表筛选事件
    EVENTBUS_FILTER_METER,//迁入抄表时间
    //保存抄表事件
    EVENTBUS_HIDE_SAVE_METER_RECORDER_BUTTON,//抄表保存button状态改变
    EVENTBUS_BTN_SAVE_METER_RECORDER,//保存抄表结果

    EVENTBUS_SWITCH_FLASH_LIGHT, //切换闪光灯事件

    EVENTBUS_ADD_ROOM_ITEM,//添加一个房间列表
    EVENTBUS_ADD_LIVING_COST,//添加生活费
    EVENTBUS_FILTER_TRADE_RECORDER,//筛选房间关联交易记录

    EVENTBUS_ADD_BILL_PROOF_FINISHED,//添加账单完成
    EVENTBUS_PAID_BY_BILL_FINISHED,//付款到账单--完成

    EVENTBUS_ADD_ACCOUNT_ITEM,//记账添加支出收入账目完成

    EVENTBUS_BILL_ITEM_CHANGED,//账单付款条目变化事件（包括修改和新增）
    EVENTBUS_BILL_ITEM_DELETE,//账单付款条目删除事件

    EVENTBUS_CONTRACT_CONTACT,//修改合同页面点击合同类型

    EVENTBUS_CONTRACT_MODIFY_TENNER,//修改合同租客信息
}
