package com.brarato.service.entity.event

//租客进入租客列表
class RentInfoToPreListInEvent
