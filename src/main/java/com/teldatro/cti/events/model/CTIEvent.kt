/*
 * Base event type for the CTI model, adding identity and routing fields on top of
 * CTIInteractiveData. When deserializing, Jackson reads the eventType property through
 * EventTypeIdResolver to choose the concrete subclass. equals and hashCode chain to the parent, so
 * the fields of both levels take part.
 */
package com.teldatro.cti.events.model

import com.teldatro.cti.events.EventTypeIdResolver
import com.teldatro.cti.utils.DeviceInfo
import com.teldatro.cti.utils.IdGenerator
import org.codehaus.jackson.annotate.JsonIgnoreProperties
import org.codehaus.jackson.annotate.JsonTypeInfo
import org.codehaus.jackson.map.annotate.JsonTypeIdResolver

@JsonTypeInfo(use = JsonTypeInfo.Id.CUSTOM, include = JsonTypeInfo.As.PROPERTY, property = "eventType")
@JsonTypeIdResolver(EventTypeIdResolver::class)
@JsonIgnoreProperties(ignoreUnknown = true)
open class CTIEvent : CTIInteractiveData() {
    /**
     * Each new instance gets a freshly generated id at construction. Jackson overwrites it when
     * the JSON carries an eventId.
     */
    var eventId: String? = IdGenerator.generate()
    /**
     * Comes from the runtime class, so a CTIGroupEvent instance gets "CTIGroupEvent". A class with
     * no simple name, such as an anonymous one, gets an empty string.
     */
    var eventName: String = this::class.simpleName ?: ""
    var fromType: String = DeviceInfo.Source.App.Default.type()
    var action: String? = null
    var bizType: String? = null
    var chainId: String? = null
    var parentEventId: String? = null

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Any CTIEvent subclass passes this check. The exact-class test comes from the parent's
        // equals, which super.equals calls next.
        if (other !is CTIEvent) return false
        if (!super.equals(other)) return false

        if (eventId != other.eventId) return false
        if (eventName != other.eventName) return false
        if (fromType != other.fromType) return false
        if (action != other.action) return false
        if (bizType != other.bizType) return false
        if (chainId != other.chainId) return false
        return parentEventId == other.parentEventId
    }

    override fun hashCode(): Int {
        var result = super.hashCode()
        result = 31 * result + (eventId?.hashCode() ?: 0)
        result = 31 * result + eventName.hashCode()
        result = 31 * result + fromType.hashCode()
        result = 31 * result + (action?.hashCode() ?: 0)
        result = 31 * result + (bizType?.hashCode() ?: 0)
        result = 31 * result + (chainId?.hashCode() ?: 0)
        result = 31 * result + (parentEventId?.hashCode() ?: 0)
        return result
    }
}
