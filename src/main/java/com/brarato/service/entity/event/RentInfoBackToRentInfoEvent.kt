package com.brarato.service.entity.event

import com.brarato.service.entity.response.RentResponse

//租客信息跳转
class RentInfoBackToRentInfoEvent(val bean:RentResponse.PrListBean)
