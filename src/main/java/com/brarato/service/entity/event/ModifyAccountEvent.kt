package com.brarato.service.entity.event

//house list 修改账号
class ModifyAccountEvent
