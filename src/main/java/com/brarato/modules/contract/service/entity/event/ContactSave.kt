package com.brarato.modules.contract.service.entity.event

/**
 * 联系人保存事件
 */
class ContactSave
