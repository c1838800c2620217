/*
 * Serializable filter option holding a name, an id and a selected flag that defaults to false.
 */
package com.brarato.modules.billcenter.service.entity.bean

import java.io.Serializable

class BillFilterBean(val name: String, val id: Int,var isChoice:Boolean = false): Serializable
