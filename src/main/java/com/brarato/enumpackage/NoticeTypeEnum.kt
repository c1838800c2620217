package com.brarato.enumpackage

/**
 * 提醒类型: the same enum as the app package's, so a type handed to the reminder list in an
 * intent is read back there.
 */
typealias NoticeTypeEnum = com.brarato.app.enumpackage.NoticeTypeEnum
