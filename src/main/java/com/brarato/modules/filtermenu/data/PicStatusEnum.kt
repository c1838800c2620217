/*
 * Photo-presence filter options, pairing id 1 or 2 with a display label.
 */
package com.brarato.modules.filtermenu.data

enum class PicStatusEnum(val typeId: Int, val typeName: String) {
    NONE(1, "无照片"),
    HAS(2, "含照片");
}
