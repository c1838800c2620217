/*
 * Holds the contract HTML as one immutable string.
 */
package com.brarato.modules.contract.new_contract.bean

data class HtmlResponse(val contractHtml: String)
