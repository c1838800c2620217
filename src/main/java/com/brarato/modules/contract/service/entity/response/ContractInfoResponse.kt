package com.brarato.modules.contract.service.entity.response

import java.io.Serializable

/**
 * Only the three constructor properties take part in equals, hashCode, toString and copy.
 * actionStatusStr has no default, so every construction must pass it.
 */
data class ContractInfoResponse(
		var actionStatus: Int = 0,
		var firstName: String = "",
		var actionStatusStr: String
	) : Serializable {
		/**
		 * Properties declared in the body are outside the data-class contract. Two instances that
		 * differ only here compare equal, and copy() gives these their defaults again, which also
		 * resets contractId, rentStart, rentEnd and actSginTime.
		 */
		val advance: Int = 0//预收月数
		val advanceType: Int = 0//预收单位
		val billType: Int = 0//营业模式
		val binding: Int = 0//是否绑定 0否 1是
		val bizType: Int = 0//0 网上合同[线上签散租] 1 线上签整租（预留） 2 自建合同[线下签散租] 3 发起续租（预留） 4 线下签整租（预留）
		val btnBinding: Int = 0
		val btnBolt: Int = 0
		val btnChangeHouse: Int = 0//换房
		val btnCheckout: Int = 0//退房
		val btnCreate: Int = 0
		val btnDel: Int = 0//删除
		val btnPre: Int = 0
		val btnRenew: Int = 0//合同续签
		val btnReset: Int = 0//租约重置
		val btnRestEnd: Int = 0//租约到期
		val btnView: Int = 0//查看合同
		val buildingId: Int = 0//楼盘id
		val companyId: Int = 0//公司id
		val conRentEndMill: Long = 0
		val conType: Int = 0//合同来源 0-自建合同 1-中介渠道
		val constate: Int = 0//合同主状态
		var contractId: Int = 0
		val createUserId: Int = 0//创建人id
		val cycleType: Int = 0 //支付周期
		val deductType: Int = 0//抵扣方式
		val deposit: Float = 0f//押金金额
		val depositType: Int = 0
		val electronic: Int = 0//电子合同 1开启 0未开启
		val estateId: Int = 0//小区id
		val fee: Float = 0f//佣金金额
		val feeType: Int = 0//佣金方式 0-发起人抵扣 1-被发起人抵扣 2-月已租金抵扣 3-被发起人支付
		val flId: Int = 0//合租房间id
		val flatmateId: Int = 0
		val fmCount: Int = 0//租户人数
		val freeFront: Int = 0//免租类型
		val freeRentType: Int = 0//免租
		val houseId: Int = 0//房源id
		val id: Int = 0//合同id
		val imageCount: Int = 0//合同图片数
		val monthly: Int = 0// 是否按月
		val overed: Int = 0//服务费扣除方式
		val paid: Float = 0f//总支付租金
		val paidType: Int = 0//实际缴纳
		val parentId: Int = 0
		val paymentCycle: Int = 0//支付周期
		val price: Float = 0f //租金
		val receType: Int = 0//收款方式
		val refunding: Int = 0//退租中状态
		val renewStatus: Int = 0//租约到期状态
		val rentConType: Int = 0//租金调整信息
		val rentEndMill: Long = 0L//租期结束时间
		val rentStartMill: Long = 0L//租期开始时间
		val rentType: Int = 0 //租住类型
		val roomId: Int = 0
		val scattMergeType: Int = 0//合住类型
		val scattType: Int = 0//租期类型
		val segmentRentAlgorithm: Int = 0// 分段租
		val sginUserId: Int = 0 //签署人id
		val status: Int = 0 //合同 支付状态
		val tagId: Int = 0
		val yearType: Int = 0
		val yearValue: Int = 0

		var rentStart: String = ""//租期开始时间
		var rentEnd: String = ""//租期结束时间
		val depositCon: String = ""//押金信息
		/**
		 * Fields typed Any default to either 0 or an empty string, so callers must check the
		 * runtime type before casting.
		 */
		val updateUserId: Any = 0
		val createTime: Any = 0
		val updateTime: Any = 0
		val remark: String = ""
		val yearCount: Any = 0
		val yearPrice: String = ""
		val yearSubCon: Any = ""
		val conRentEnd: String = ""
		val proofImages: Any = ""
		val sginTime: String = ""
		var actSginTime: String = ""
		val reserveTime: Any = ""
		val freeRent: Any = ""//免租信息
		val contractNum: String = "" // 合同编号
		val scattCon: Any = ""
		val feeCon: String = ""//服务费
		val contractImages: Any = "" //合同图片
		val certifsImages: Any = "" //合同图片权证
		val fmSignList: Any = "" //合同租客
		val diffDay: String = ""
		val reseting: Any = "" // 1修改状态
		val preing: Any = "" // 续租修改
		val roomItems: String = "" //房间配置信息
		val livingCost: String = "" //房租，管理费，超额费用，空置费
		val addressFull: String = "" //全地址
		val mobilePhone: String = "" // 租客手机号
	}
