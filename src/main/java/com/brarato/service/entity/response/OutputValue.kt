/*
 * Carries a value as text together with an integer data type code.
 */
package com.brarato.service.entity.response

class OutputValue(
  val dataType: Int,
  val dataValue: String
)
