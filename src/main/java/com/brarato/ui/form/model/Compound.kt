/*
 * Records a compound's identifiers, town and district, address and coordinates, serializable with
 * standard Java serialization.
 */
package com.brarato.ui.form.model

import java.io.Serializable

/**
 * Every field is nullable, and longitude and latitude are kept as strings.
 */
data class Compound(var id: Int?,
                    var name: String?,
                    var townId: Int?,
                    var districtId: Int?,
                    var townName: String?,
                    var districtName: String?,
                    var address: String?,
                    var longitude: String?,
                    var latitude: String?,
                    var ename: String?) : Serializable
