package com.teldatro.cti.utils

import org.codehaus.jackson.map.DeserializationConfig
import org.codehaus.jackson.map.ObjectMapper

/** The CTI events' JSON (Jackson, as their annotations are); text that does not parse reads as null. */
object JsonUtils2 {
    private val mapper = createObjectMapper()

    /** A mapper as the events' JSON wants it: properties that a class has no field for are passed over. */
    fun createObjectMapper(): ObjectMapper =
        ObjectMapper().configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false)

    fun <T> fromJson(json: String?, type: Class<T>): T? = try {
        if (json.isNullOrEmpty()) null else mapper.readValue(json, type)
    } catch (e: Exception) {
        null
    }
}
