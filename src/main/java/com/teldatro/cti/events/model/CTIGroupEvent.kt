/*
 * Bundles several CTIEvents into one event. Equality and hash also cover the events list in order,
 * and each element is compared with its own equals.
 */
package com.teldatro.cti.events.model

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
open class CTIGroupEvent : CTIEvent() {

    var events: List<CTIEvent> = emptyList()

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        if (!super.equals(other)) return false

        other as CTIGroupEvent

        if (events != other.events) return false

        return true
    }

    override fun hashCode(): Int {
        var result = super.hashCode()
        result = 31 * result + events.hashCode()
        return result
    }
}
