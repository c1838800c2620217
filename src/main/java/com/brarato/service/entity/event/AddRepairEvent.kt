package com.brarato.service.entity.event

//合同添加维修信息
class AddRepairEvent
