package com.brarato.service.entity.event

//合同添加保洁信息
class AddCleanEvent
