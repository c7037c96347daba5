package com.teldatro.cti.events

import com.teldatro.cti.events.model.CTIEvent
import org.codehaus.jackson.annotate.JsonTypeInfo
import org.codehaus.jackson.map.jsontype.TypeIdResolver
import org.codehaus.jackson.map.type.TypeFactory
import org.codehaus.jackson.type.JavaType

/**
 * A CTI event's "eventType" in its JSON: the event class's simple name (as its eventName), read
 * back as that class of the events' model package; a type that names no event there reads as a
 * plain CTIEvent.
 */
class EventTypeIdResolver : TypeIdResolver {

    override fun init(baseType: JavaType) {
    }

    override fun idFromValue(value: Any): String = value.javaClass.simpleName

    override fun idFromValueAndType(value: Any?, suggestedType: Class<*>): String = suggestedType.simpleName

    override fun typeFromId(id: String): JavaType {
        val type = try {
            Class.forName(CTIEvent::class.java.name.substringBeforeLast('.') + "." + id)
        } catch (e: ClassNotFoundException) {
            null
        }
        val eventType = type?.takeIf { CTIEvent::class.java.isAssignableFrom(it) } ?: CTIEvent::class.java
        return TypeFactory.defaultInstance().constructType(eventType)
    }

    override fun getMechanism(): JsonTypeInfo.Id = JsonTypeInfo.Id.CUSTOM
}
