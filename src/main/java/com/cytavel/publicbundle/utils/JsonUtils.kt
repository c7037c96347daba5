package com.cytavel.publicbundle.utils

import org.codehaus.jackson.map.DeserializationConfig
import org.codehaus.jackson.map.ObjectMapper
import org.codehaus.jackson.type.TypeReference

/**
 * JSON through Jackson, as the network layer reads it: unknown fields are skipped, and text
 * that does not parse gives null.
 */
object JsonUtils {
    private val mapper = ObjectMapper().configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false)

    @JvmStatic
    fun toJson(value: Any?): String? = try {
        mapper.writeValueAsString(value)
    } catch (e: Exception) {
        null
    }

    @JvmStatic
    fun <T> fromJson(json: String?, clazz: Class<T>): T? = try {
        mapper.readValue(json, clazz)
    } catch (e: Exception) {
        null
    }

    @JvmStatic
    fun <T> fromJson(json: String?, type: TypeReference<T>): T? = try {
        mapper.readValue<T>(json, type)
    } catch (e: Exception) {
        null
    }

    @JvmStatic
    fun <T> fromJsonList(json: String?, clazz: Class<T>): List<T>? = try {
        mapper.readValue<List<T>>(json, mapper.typeFactory.constructCollectionType(List::class.java, clazz))
    } catch (e: Exception) {
        null
    }
}
