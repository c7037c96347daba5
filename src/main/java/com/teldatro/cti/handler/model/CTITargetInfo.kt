/*
 * Describes a target class with its alias, a map of named CTIMethodInfo entries and an independent
 * flag, with value equality over all four fields.
 */
package com.teldatro.cti.handler.model

class CTITargetInfo {
    var targetClass: Class<*>? = null
    var targetAlias: String = ""
    var methods: Map<String, CTIMethodInfo> = emptyMap()
    var independent: Boolean = false

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as CTITargetInfo

        if (targetClass != other.targetClass) return false
        if (targetAlias != other.targetAlias) return false
        // Map equality compares entries, so this depends on CTIMethodInfo.equals rather than
        // identity.
        if (methods != other.methods) return false
        if (independent != other.independent) return false

        return true
    }

    override fun hashCode(): Int {
        var result = targetClass?.hashCode() ?: 0
        result = 31 * result + targetAlias.hashCode()
        result = 31 * result + methods.hashCode()
        // These are the values java.lang.Boolean.hashCode returns for true and false.
        result = 31 * result + if (independent) 1236 else 1237
        return result
    }


}
