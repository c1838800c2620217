/*
 * Carries one immutable integer position and has no other state or behaviour.
 */
package com.brarato.modules.house.service.entity

class HouseActionChangeEvent(val position: Int)
