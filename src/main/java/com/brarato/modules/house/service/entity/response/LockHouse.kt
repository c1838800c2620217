/*
 * Lock window held as Long start and end times, with allTimeLock and lock both defaulting to
 * false.
 */
package com.brarato.modules.house.service.entity.response

class LockHouse(
        val lockReason: String,
        val lockStartTime: Long,
        val lockEndTime: Long,
        val allTimeLock: Boolean = false,
        val lock: Boolean = false
)
