/*
 * A function event that also names where its result should go: a target, a function and a target
 * class. CTIFunctionResultEvent.createFromInvokeEvent reads the result target and function name to
 * build the reply. equals and hashCode extend the parent's with these three fields.
 */
package com.teldatro.cti.events.model

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
open class CTIFunctionInvokeEvent : CTIFunctionEvent() {
    var resultTargetName: String = ""
    var resultFunctionName: String = ""
    var resultTargetClass: String = ""

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        if (!super.equals(other)) return false

        other as CTIFunctionInvokeEvent

        if (resultTargetName != other.resultTargetName) return false
        if (resultTargetClass != other.resultTargetClass) return false
        return resultFunctionName == other.resultFunctionName
    }

    override fun hashCode(): Int {
        var result = super.hashCode()
        result = 31 * result + resultTargetName.hashCode()
        result = 31 * result + resultTargetClass.hashCode()
        result = 31 * result + resultFunctionName.hashCode()
        return result
    }
}
