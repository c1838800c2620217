/*
 * Wraps a single url string for a PDF response, defaulting to empty.
 */
package com.brarato.modules.contract.service.entity.response

data class PDFResponse(val url: String = "")
