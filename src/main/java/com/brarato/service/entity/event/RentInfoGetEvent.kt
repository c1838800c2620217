package com.brarato.service.entity.event

//租约info回显
class RentInfoGetEvent(val rentEnd: String)
