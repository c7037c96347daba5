/*
 * Lets a custom component read string or map data by key and call named methods.
 */
package com.cytavel.magiccube.v2.bridge

interface DataBridge {
    /**
     * 获取字符串数据
     */
    fun resolveString(key: String): String

    /**
     * 获取Map数据
     */
    fun resolveMap(key: String): Map<*, *>?

    /**
     * 调用方法
     */
    fun invokeMethod(methodName: String, args: List<Any?>?)
}
