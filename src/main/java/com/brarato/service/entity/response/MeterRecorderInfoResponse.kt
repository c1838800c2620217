/*
 * Holds one meter-reading record from the service response, with reading, price, address, contract
 * and settlement fields, plus three local fields at the end: contractId, inputScale and
 * isCuChanged. Those local fields and a few other var fields can be changed after the record is
 * built, while the rest are fixed at construction. The class is Serializable so a whole record can
 * be stored or passed as one value, and clone gives a copy that can be edited apart from the
 * original.
 */
package com.brarato.service.entity.response

import java.io.Serializable

//抄表信息
data class MeterRecorderInfoResponse(val id: Int,//    抄表记录id
                                     val costTypeId: Int,//    费用类型
                                     val companyId: Int,//    公司id
                                     val houseId: Int,//    房源id
                                     val roomId: Int,//    房间id
                                     val estateId: Int,//    小区id
                                     val buildingId: Int,//    楼栋id
                                     val bizType: Int,//    业务类型：0-其他,1-收入,2-支出
                                     val commonType: Int,//    是否公共抄表
                                     val type: Int,//    抄表单位：1-上期，2-本期，3-差值
                                     val unit: String,//    单位，元，度，吨
                                     val currentScale: Any,//    当前抄表数
                                     val status: Int,//    解析数据使用：状态：1-已缴，0-未缴，9-分摊
                                     val createUserId: Int,//    用户Id
                                     val prePayment: Int,//    抄表成功后获得预收
                                     val residual: Any,// 余量
                                     val preScale: Any?,//    上期抄表数
                                     val currScale: Any,//    本期抄表数
                                     val inteligentFlag: Int,//    智能抄表参数 0-没有，1-有
                                     val lastClearTime: Any,//    上期清零时间
                                     val createTime: Long,//    创建时间
                                     val unitPrice: Float,//    单价
                                     val preContractId: Int?,//    预收合同id
                                     val costHouseId: Int,//    抄表房源id，实际结算房源的id
                                     val estateName: String,//    小区名称
                                     val building: String,//    楼栋名称
                                     val cell: String,//    单元
                                     val room: String,//    房间号
                                     val serialNum: String,//    抄表编号
                                     val typeName: String,//    抄表方式，手动，自动
                                     val payment: Any,//    应结算费用
                                     val distStatus: Int,//    收费分摊状态：1-已结算,2-未结算
                                     val parentId: Int,//    分摊水电表的关联id
                                     var preDate: String?,//    上期时间
                                     var currDate: String?,//    多次费用单本期时间，如果是单次费用单默认往后推移一个月


                                     var scale: Float? = null,//    抄表用量
                                     val scaleDiff: Float,//    用量差数
                                     val costDetail: Any,//    附加费项
                                     val address2: String,//    精确到房间 格式：小区+楼栋+单元+房间
                                     var scaleForLastRecord: Float?,//    根据合同时间，返回对应合同期抄表数据

                                     val addressFull: String,//    完整地址，格式：小区+楼栋+单元+房间
                                     val address1: String,// 精确到单元 格式：小区+楼栋+单元

                                     //本地
                                     var contractId: Int = 0,
                                     var inputScale: Float?,//本期抄表数，用于记录，如果这个和currScale不同，证明是已经改变过的（需要计数）
                                     var isCuChanged: Boolean = false): Serializable,Cloneable
{
    // Makes Object's protected clone public and narrows its return type, so callers get a
    // MeterRecorderInfoResponse without a cast and can edit the copy's var fields, such as
    // inputScale or isCuChanged, without touching the source record.
    public override fun clone(): MeterRecorderInfoResponse {
        try {
            // Object.clone copies field by field, so the copy is shallow: reassigning a var on the
            // copy leaves the original alone, but values held in Any fields such as costDetail or
            // payment stay the same objects in both records.
            return super.clone() as MeterRecorderInfoResponse
        } catch (e: CloneNotSupportedException) {
            // Because the class implements Cloneable, Object.clone does not throw here, and the
            // catch only rewraps the exception as an unchecked RuntimeException.
            throw RuntimeException(e)
        }
    }
}
