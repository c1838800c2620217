package com.brarato.form.model

/**
 * Any row a form shows (headers included): the name Kotlin form builders use for the element
 * lists they hand to [com.brarato.form.helper.Form.replaceElements].
 */
typealias BaseRow = Element<*>
