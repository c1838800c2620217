/*
 * Builds a ParameterizedType from a raw class and its type arguments, so Gson can read generic
 * types such as typed lists.
 */
package com.brarato.utils

import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

/**
 * 解析泛型 ParameterizedType
 */
class GsonType(val raw: Class<*>,
               val args: Array<Type>? = arrayOf()) : ParameterizedType {
    override fun getRawType(): Type = raw

    override fun getOwnerType(): Type? = null

    override fun getActualTypeArguments(): Array<Type> = args ?: arrayOf()
}
