/*
 * Wraps a list of Output entries, each pairing a label with a typed value.
 */
package com.brarato.service.entity.response

import java.util.ArrayList

class OcrFrontResponse(
  val outputs: ArrayList<Output>
)
