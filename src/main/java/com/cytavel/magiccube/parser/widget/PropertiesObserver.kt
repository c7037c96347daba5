/*
 * Remembers the last value seen for each named property and reports whether a new value differs
 * from it. inject unwraps a SafeMap to its value, stores it under the name, and fills one shared
 * Result with the old value, the new value and a changed flag. The Result's helpers then read the
 * new value as a Boolean, number or String, and return null instead of throwing.
 */
package com.cytavel.magiccube.parser.widget

import com.cytavel.magiccube.v2.data.SafeMap
import com.cytavel.magiccube.v2.log.Logger2

class PropertiesObserver {

    companion object {
        const val background = "background"
        const val height = "height"
        const val opacity = "opacity"
        const val scale = "scale"
        const val rotate = "rotate"
        const val rotateX = "rotateX"
        const val rotateY = "rotateY"
        const val skew = "skew"
        const val skewX = "skewX"
        const val skewY = "skewY"
        const val translate = "translate"
        const val translateX = "translateX"
        const val translateY = "translateY"
        const val width = "width"
        const val zIndex = "zIndex"

        const val scaleX = "scaleX"
        const val scaleY = "scaleY"
    }

    /**
     * Keyed by property name and holding unwrapped values, so a missing key and a stored null both
     * read back as null.
     */
    private val mPropertiesMap = HashMap<String, Any?>()
    /**
     * Every inject call reuses this one Result, so callers must read its fields before the next
     * inject overwrites them.
     */
    private val result = Result("", false, null, null)

    fun inject(name: String, value: Any?): Result {

        val curValue = if (value is SafeMap) value.value else value
        // put returns the value stored under name before this call, or null on the first call for
        // that name.
        val previous = mPropertiesMap.put(name, curValue)
        val oldValue = if (previous is SafeMap) previous.value else previous

        result.apply {
            this.name = name
            this.oldValue = oldValue
            newValue = curValue
            // changed compares with equals(). On a fresh observer, inject("width", 10) gives old
            // null, new 10 and changed true. A second inject("width", 10) gives changed false, and
            // null followed by null also counts as unchanged.
            changed = if (oldValue == null && curValue == null) false else oldValue != curValue
        }
        return result
    }

    class Result constructor(
            var name: String,
            var changed: Boolean,
            var oldValue: Any?,
            var newValue: Any?
    ) {

        /**
         * A Boolean passes through. Anything else goes through its string form, where toBoolean is
         * true only for "true" in any case, so "yes" or 1 give false.
         */
        private fun boolValue(value: Any?): Boolean? {
            return tryOrNull {
                when (value) {
                    is Boolean -> value
                    else -> {
                        stringValue(value)?.toBoolean()
                    }
                }
            }
        }

        private fun doubleValue(value: Any?): Double? {
            return tryOrNull {
                when (value) {
                    is Number -> numberValue(value)?.toDouble()
                    else -> stringValue(value)?.toDoubleOrNull()
                }
            }
        }

        private fun floatValue(value: Any?): Float? {
            return tryOrNull {
                when (value) {
                    is Number -> numberValue(value)?.toFloat()
                    else -> stringValue(value)?.toFloatOrNull()
                }
            }
        }

        /**
         * Numbers convert directly, so 12.7 truncates to 12. Other values are parsed from their
         * string form, so "12.7" gives null rather than 12.
         */
        private fun intValue(value: Any?): Int? {
            return tryOrNull {
                when (value) {
                    is Number -> numberValue(value)?.toInt()
                    else -> stringValue(value)?.toIntOrNull()
                }
            }
        }

        private fun longValue(value: Any?): Long? {
            return tryOrNull {
                when (value) {
                    is Number -> numberValue(value)?.toLong()
                    else -> stringValue(value)?.toLongOrNull()
                }
            }
        }

        fun numberValue(value: Any?): Number? {
            return when (value) {
                is Number -> value
                else -> null
            }
        }

        /**
         * Strings pass through unchanged, and other non-null values use toString, so 5 becomes
         * "5".
         */
        fun stringValue(value: Any?) : String? {
            return when (value) {
                null -> null
                is String -> value
                else -> value.toString()
            }
        }

        /**
         * Any throwable from body is logged through Logger2 and turned into null, so the value
         * converters never throw to their callers.
         */
        private fun <T> tryOrNull(body: () -> T?): T? {
            return try {
                body()
            } catch (throwable: Throwable) {
                Logger2.logException(throwable)
                null
            }
        }

        fun newBoolValue(): Boolean? {
            return boolValue(newValue)
        }

        fun newDoubleValue(): Double? {
            return doubleValue(newValue)
        }

        fun newFloatValue(): Float? {
            return floatValue(newValue)
        }

        fun newIntValue(): Int? {
            return intValue(newValue)
        }

        fun newLongValue(): Long? {
            return longValue(newValue)
        }

        fun newStringValue(): String? {
            return stringValue(newValue)
        }
    }
}
