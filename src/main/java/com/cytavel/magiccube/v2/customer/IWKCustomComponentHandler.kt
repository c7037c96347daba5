/*
 * Contract that lets a custom component read its bound attributes as text, numbers, colours or
 * maps, and call JS functions by name.
 */
package com.cytavel.magiccube.v2.customer

interface IWKCustomComponentHandler {
    fun getText(key: String): String?
    fun getFloat(key: String): Float?
    fun getColor(key: String): Int
    fun getHashMap(key: String): HashMap<*, *>
    fun getMap(key: String): Map<*, *>
    fun invokeJsFunction(methodName: String, args: List<Any?>?)
}
