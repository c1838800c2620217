/*
 * Same shape as FilterBySearchEvent: search text plus key, default searchKey.
 */
package com.brarato.modules.filtermenu.data.event

class FilterHouseBySearchEvent(val string: String, val keyName:String = "searchKey")
