/*
 * Condition outcome holding a Boolean or String value with its reason; only the constructor checks
 * the type, later assignments are not checked.
 */
package com.cytavel.configcenterclient.abtest

class TweakValue(
    var value: Any, val reason: Tweak.Reason
) {

    init {
        if (!(value is Boolean || value is String)) {
            throw RuntimeException("TweakCache value must be type of Boolean or String")
        }
    }

    fun isBoolean(): Boolean {
        return value is Boolean
    }

    fun isString(): Boolean {
        return value is String
    }

    fun isTrue(): Boolean {
        // Case-sensitive: only "true" or Boolean true counts, so "True" is false.
        return isString() && value == "true" || isBoolean() && value as Boolean
    }

    fun toTweak(): Tweak<Boolean> {
        return when (value) {
            is Boolean -> TweakResult(value as Boolean, reason)
            is String -> TweakResult(value == "true", reason)
            else -> TweakResult(true, reason)
        }
    }

}
