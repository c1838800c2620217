package com.brarato.modules.contract.service.entity.event

//合同筛选的event
class ContractFilterSingleEvent(val id: Int, val keyName: String)
