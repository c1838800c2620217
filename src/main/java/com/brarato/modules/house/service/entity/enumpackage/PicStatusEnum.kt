/*
 * Photo filter options, each pairing an id with a label.
 */
package com.brarato.modules.house.service.entity.enumpackage

enum class PicStatusEnum(val id: Int, val string: String) {
    NONE(1, "无照片"), HAS(2, "含照片")
}
