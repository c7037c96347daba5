/*
 * A page event named by an action, where setting the action name also fills the inherited
 * functionName. equals and hashCode add actionName to the parent's checks.
 */
package com.teldatro.cti.events.model

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
open class CTIPageActionEvent : CTIPageEvent() {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        if (!super.equals(other)) return false

        other as CTIPageActionEvent

        if (actionName != other.actionName) return false

        return true
    }

    override fun hashCode(): Int {
        var result = super.hashCode()
        result = 31 * result + actionName.hashCode()
        return result
    }

    var actionName: String = ""
        set(value) {
            // Copies each assignment into functionName, so the two match after actionName is set.
            field = value
            functionName = value
        }
}
