/*
 * Describes a call to a named function on a named target, with its parameters, as a CTIEvent.
 * Equality needs the same runtime class and equal inherited fields, then compares target,
 * parameters and function name. hashCode mixes the same three values in.
 */
package com.teldatro.cti.events.model

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
open class CTIFunctionEvent : CTIEvent() {
    var targetName: String = ""
    var functionName: String = ""
    var functionParams: Map<String, Any> = emptyMap()

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        if (!super.equals(other)) return false

        other as CTIFunctionEvent

        if (targetName != other.targetName) return false
        if (functionParams != other.functionParams) return false
        return functionName == other.functionName
    }

    override fun hashCode(): Int {
        var result = super.hashCode()
        result = 31 * result + targetName.hashCode()
        result = 31 * result + functionParams.hashCode()
        result = 31 * result + functionName.hashCode()
        return result
    }
}
