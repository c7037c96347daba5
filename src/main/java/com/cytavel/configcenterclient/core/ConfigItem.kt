/*
 * Holds one configuration entry and reads its raw string value as a boolean, a number or text.
 */
package com.cytavel.configcenterclient.core

import java.io.Serializable

data class ConfigItem(
    var keyCode: String,
    var keyType: String,
    var keyValue: String,
    var actionCode: String,
    var grayVersion: Int
) : Serializable {

    /**
     * Declared outside the primary constructor, so these fields are left out of equals, hashCode,
     * copy and toString.
     */
    var keyValueMd5: String? = null
    var moduleCode: String = ""

    constructor() : this("", "", "", "", 0)

    fun valueAsBool(): Boolean {
        // Only "true", in any letter case, gives true; any other text gives false.
        return keyValue.toBoolean()
    }

    fun valueAsNumber(): Double {
        // Throws NumberFormatException when the text is not numeric.
        return keyValue.toDouble()
    }

    fun valueAsString(): String {
        return keyValue
    }
}
