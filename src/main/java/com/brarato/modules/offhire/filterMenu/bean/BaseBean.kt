/*
 * Holds an integer id and a name, both set at construction.
 */
package com.brarato.modules.offhire.filterMenu.bean

class BaseBean {
    constructor(id: Int, name: String) {
        this.id = id
        this.name = name
    }

    var id: Int = 0
    var name: String
}
