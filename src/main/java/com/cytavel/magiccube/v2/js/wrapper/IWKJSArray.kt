/*
 * Declares the operations of a script-engine array wrapper: appending values, reading by index,
 * converting to a Kotlin list or a JSONArray, posting tasks, and checking whether the underlying
 * value is null, disposed or released.
 */
package com.cytavel.magiccube.v2.js.wrapper

import com.quickjs.JSValue

import org.json.JSONArray

interface IWKJSArray {

    /**
     * push基础类型到数组
     */
    fun pushDouble(d: Double): WKJSArray
    fun pushArray(array: WKJSArray): WKJSArray
    fun pushObject(obj: WKJSObject): WKJSArray
    /**
     * Among the push methods, only pushValue may return null.
     */
    fun pushValue(value: JSValue): WKJSArray?
    fun pushString(str: String): WKJSArray
    fun pushBoolean(z: Boolean): WKJSArray
    fun get(index: Int): Any?
    fun getArray(index: Int): WKJSArray

    fun post(task: Runnable)
    fun isNull() : Boolean
    fun isDisposed(): Boolean
    fun getObject(index: Int): IWKJSObject
    fun isReleased(): Boolean

    fun size(): Int

    fun toList(): ArrayList<Any>
    fun toJsonArray(): JSONArray
}
