/*
 * Event holding a search string and its key name, default searchKey.
 */
package com.brarato.modules.filtermenu.data.event

class FilterBySearchEvent(val string: String, val keyName:String = "searchKey")
