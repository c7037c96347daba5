/*
 * Writes a value into a nested map along a key path. Missing levels are created as HashMaps, and
 * the walk moves down one map level for each key before the last.
 */
package com.cytavel.magiccube.utils

object NestedMapUtils {
    fun putNested(orgMap: MutableMap<String, Any?>, keyPath: String, value: Any?) {
        val keys = keyPath.split(*arrayOf<String>())
        if (keys.isEmpty()) {
            return
        }
        var currentMap: MutableMap<String, Any?> = orgMap
        val lastIndex = keys.size - 1
        for ((i, key) in keys.withIndex()) {
            if (i == lastIndex) {
                val existing = currentMap[key]
                // When both the existing value and the new value are maps, they are merged rather
                // than replaced; for example {x:1} with {y:2} becomes {x:1, y:2}, and a key
                // present in both takes the new value.
                if (existing is MutableMap<*, *> && value is Map<*, *>) {
                    @Suppress("UNCHECKED_CAST")
                    (existing as MutableMap<String, Any?>).putAll(value as Map<String, Any?>)
                } else {
                    currentMap[key] = value
                }
            } else {
                // Any non-map value on the path, including null, is replaced by a new empty map,
                // and the old value is lost.
                if (currentMap[key] !is MutableMap<*, *>) {
                    val newMap = HashMap<String, Any?>()
                    currentMap[key] = newMap
                    currentMap = newMap
                } else {
                    @Suppress("UNCHECKED_CAST")
                    currentMap = currentMap[key] as MutableMap<String, Any?>
                }
            }
        }
    }
}
