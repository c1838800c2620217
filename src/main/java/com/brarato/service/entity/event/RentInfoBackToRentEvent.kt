package com.brarato.service.entity.event

import com.brarato.service.entity.bean.RentInfoBean

//租客详情返回租约info
class RentInfoBackToRentEvent(val rentInfoBean: RentInfoBean)
