package com.brarato.modules.settleapprove.service.entity

/**
 * 审批
 */
class ApproveResponse
