/*
 * Pairs an output label with an OutputValue; outputMulti accepts any non-null value.
 */
package com.brarato.service.entity.response

class Output(
  val outputLabel: String,
  val outputMulti: Any,
  val outputValue: OutputValue
)
