package com.brarato.enumpackage;

/**
 * The first two actions apply to intent contracts and the rest to formal contracts.
 */
public enum ContractActionEnum {
    //意向合同
    ACTION_CREATE,//新增意向合同
    ACTION_BOOK_TO_CREATE,//意向合同生成正式合同
    //正式合同
    ACTION_RESET,//重置合同(原合同作废，与之相关联的正式合同和关联的缴费的单据都撤销)
    ACTION_RENEW,//续租新增合同(原合同生效，与之相关联的正式合同保持正常状态,新增合同为待生效)
    ACTION_MODIFY_APPROVAL,//修改合同发起审批（原合同正常生效，与之相关联的正式合同生成一份审批单）
}
