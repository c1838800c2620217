/*
 * Serializable id-name pair whose equality and hash use only id, so beans sharing an id but not a
 * name count as equal. toString shows the name.
 */
package com.brarato.service.entity.bean

import java.io.Serializable

/**
 * ID + 名称：通用类
 */
class BaseBean(var id: Int, var name: String) : Serializable {
    override fun toString(): String {
        return name
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as BaseBean

        if (id != other.id) return false

        return true
    }

    override fun hashCode(): Int {
        return id
    }
}
