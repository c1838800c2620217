/*
 * Image entry whose url prefixes imageUrl with a fixed static host.
 */
package com.brarato.modules.house.share.service.entity

class HouseImagesResponse {
    val name: String = ""

    val imageUrl: String = ""

    val url: String
        get() = "https://static.rental-app.example/" + imageUrl
}
