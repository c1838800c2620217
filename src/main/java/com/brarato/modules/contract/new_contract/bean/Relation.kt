/*
 * Data class around one String-to-String map; equality follows the map.
 */
package com.brarato.modules.contract.new_contract.bean

data class Relation(val contactrelationship:Map<String,String>)
