/*
 * Converts Kotlin maps, lists and scalars to QuickJS values and back, and writes a value at a path
 * inside a JSObject. The outward direction recurses through nested maps and lists, keeping Int,
 * String and Boolean, turning other numbers into Double and anything else into JS null. toMap and
 * toList recurse back, skipping functions and undefined entries. set walks the path and passes the
 * final segment to setValue.
 */
package com.cytavel.magiccube.v2.js

import com.quickjs.JSArray
import com.quickjs.JSContext
import com.quickjs.JSFunction
import com.quickjs.JSObject
import com.quickjs.JSValue
import java.lang.reflect.Method

/**
 * JS 值转换工具，处理 Map/List 与 JSValue 之间的转换。
 */
object JsValueConverter {

    /**
     * Reflected JSValue.close(Boolean), filled by JsValueCloser and reused so the lookup runs only
     * while this is still null.
     */
    internal var cachedMethod: Method? = null

    /**
     * Same type rules as toJsArray for one property; a Long 5 is stored as 5.0 and a Set becomes
     * JS null.
     */
    private fun JSObject.setProperty(key: String, value: Any?) {
        when (value) {
            is Int -> set(key, value)
            is String -> set(key, value)
            is Boolean -> set(key, value)
            is Double, is Number -> set(key, (value as Number).toDouble())
            is Map<*, *> -> @Suppress("USELESS_CAST","UNCHECKED_CAST") set(key, toJsObject(value as Map<String, Any?>, context))
            is List<*> -> set(key, toJsArray(value, context))
            else -> set(key, JSObject.NULL())
        }
    }

    /**
     * Elements keep list order. Int is matched before Number so it stays an integer, while a Float
     * 1.5f is pushed as the Double 1.5.
     */
    fun toJsArray(list: List<*>, context: JSContext): JSArray {
        val jsArray = JSArray(context)
        for (value in list) {
            when (value) {
                is Int -> jsArray.push(value)
                is String -> jsArray.push(value)
                is Boolean -> jsArray.push(value)
                is Double, is Number -> jsArray.push((value as Number).toDouble())
                is Map<*, *> -> @Suppress("USELESS_CAST","UNCHECKED_CAST") jsArray.push(toJsObject(value as Map<String, Any?>, context))
                is List<*> -> jsArray.push(toJsArray(value, context))
                else -> jsArray.push(JSObject.NULL())
            }
        }
        return jsArray
    }

    /**
     * A null map still yields an empty JSObject, never JS null.
     */
    fun toJsObject(map: Map<String, Any?>?, context: JSContext): JSObject {
        if(map == null){
            return JSObject(context)
        }
        val jsObject = JSObject(context)
        for ((key, rawValue) in map) {
            jsObject.setProperty(key, rawValue)
        }
        return jsObject
    }

    /**
     * A Long 7 is returned as 7.0; null and unsupported types become JS null.
     */
    fun toJsValue(value: Any?, context: JSContext): Any {
        return when (value) {
            null -> JSObject.NULL()
            is Int, is String, is Boolean, is Double -> value
            is Number -> value.toDouble()
            is Map<*, *> -> @Suppress("USELESS_CAST","UNCHECKED_CAST") toJsObject(value as Map<String, Any?>, context)
            is List<*> -> toJsArray(value, context)
            else -> JSObject.NULL()
        }
    }

    /**
     * Returns null for an undefined or JS-null array. Functions, undefined elements and unmatched
     * types are dropped, so the list can be shorter than the array. JS null becomes a null slot.
     */
    fun toList(jsArray: JSArray): ArrayList<Any?>? {
        if (jsArray.isUndefined || jsArray == JSObject.NULL()) {
            return null
        }
        val len = jsArray.length()
        val list = ArrayList<Any?>()
        for (i in 0 until len) {
            val item = jsArray[i]
            when (item) {
                is JSFunction -> continue

                is JSValue -> {
                    if (item.isUndefined) continue
                }
            }
            if (item == null || item == JSValue.NULL()) {
                list.add(null)
                continue
            }
            // JSArray is matched first so arrays become lists rather than maps.
            when (item) {
                is JSArray -> list.add(toList(item))
                is JSObject -> list.add(toMap(item))
                is Number, is Boolean, is String -> list.add(item)
            }
        }
        return list
    }

    /**
     * Returns null for undefined or JS-null objects or null keys. A function or undefined value
     * leaves its key absent, while JS null gives a present null entry.
     */
    fun toMap(jsObject: JSObject): HashMap<String, Any?>? {
        if (jsObject.isUndefined || jsObject == JSObject.NULL()) {
            return null
        }
        val keys = jsObject.keys ?: return null
        val map = HashMap<String, Any?>()
        for (key in keys) {
            val value = jsObject[key]
            when (value) {
                is JSFunction -> continue

                is JSValue -> {
                    if (value.isUndefined) continue
                }
            }
            if (value == null || value == JSValue.NULL()) {
                map[key] = null
                continue
            }

            when (value) {
                is JSArray -> map[key] = toList(value)
                is JSObject -> map[key] = toMap(value)
                is Number, is Boolean, is String -> map[key] = value
            }
        }
        return map
    }

    /**
     * 根据递归路径和新值更新 JSValue。
     * @param jsObj 初始 JSValue，不能为 null，也不能是 undefined
     * @param keyPath 递归路径字符串
     * @param value 要设置的新值
     * @return 是否成功更新
     */
    fun set(jsObj: JSValue, keyPath: String, value: Any): Boolean {
        // Returns false rather than touching a released context or an undefined value.
        if (jsObj.context.isReleased) return false
        if (jsObj.isUndefined) return false

        // Brackets become dots, so a.b[2].c splits into a, b, 2, c, and [0].x yields a blank first
        // part that is skipped.
        val parts = keyPath.replace("[", ".").replace("]", "").split(".")
        var current: Any? = jsObj
        for ((index, part) in parts.withIndex()) {
            if (part.isBlank()) continue

            if (current == null) return false
            // isLast uses the raw split size, so a path ending in a dot such as a.b. never reaches
            // setValue and returns false.
            val isLast = index == parts.size - 1

            if (isLast) {
                return setValue(current, part, value)
            }

            current = when (current) {
                is JSArray -> {
                    // A non-numeric part becomes -1, fails the range check and gives null, so the
                    // next segment returns false.
                    val i = part.toIntOrNull() ?: -1
                    val length = current.length()
                    if (i >= 0 && i <= length) current[i] else null
                }

                is JSFunction, is JSContext -> return false

                is JSObject -> {
                    val child = if (!current.isUndefined) current[part] else null
                    child
                }

                else -> return false
            }
        }
        // Reached when no last part was processed, e.g. an empty keyPath, whose only part is
        // blank.
        return false
    }

    /**
     * 设置某个路径最终的值
     */
    private fun setValue(parent: Any?, key: String, value: Any?): Boolean {
        if (parent == null) return false

        // Only JSObject parents are written, with the same conversions as setProperty (a Long 3 is
        // stored as 3.0), and true is returned after the write.
        return when (parent) {
            is JSArray -> {
                val i = key.toIntOrNull() ?: return false
                if (i < 0 || i >= parent.length()) return false
                // 数组元素不会被写入
                false
            }

            is JSFunction, is JSContext -> false

            is JSObject -> {

                when (value) {
                    is Int -> parent[key] = value
                    is String -> parent[key] = value
                    is Boolean -> parent[key] = value
                    is Double, is Number -> parent[key] = (value as Number).toDouble()
                    is Map<*, *> -> @Suppress("USELESS_CAST","UNCHECKED_CAST") parent[key] = toJsObject(value as Map<String, Any?>, parent.context)
                    is List<*> -> parent[key] = toJsArray(value, parent.context)
                    else -> parent[key] = JSObject.NULL()
                }

                true
            }

            else -> false
        }
    }
}
