package com.brarato.service.entity.bean

/**
 * One entry of a type picker pop-up: its text and whether it is the chosen one.
 */
class TenementTypeBean {
    var content: String = ""
    var choice: Boolean = false
}
