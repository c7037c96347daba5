package com.cytavel.magiccube.parser

import com.alibaba.fastjson.JSONObject
import com.cytavel.magiccube.model.PropertyModel

/**
 * A node parser: reads the fields that scanProperty registered for it (by document key) into a
 * view model; each parser adds the nested parts of its node.
 */
abstract class BaseParser<T> {

    /** Reads one document node. */
    open fun parse(json: JSONObject): Any? = null

    /** Sets each registered property of the model that the node holds. */
    fun parseProperties(model: Any, json: JSONObject, map: HashMap<String, PropertyModel>) {
        for (property in map.values) {
            try {
                property.apply(model, json)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    fun forEach(model: Any, json: JSONObject, map: HashMap<String, PropertyModel>) = parseProperties(model, json, map)

    companion object {
        /** The properties of each parser's model, registered once by scanProperty. */
        val propertyMaps: HashMap<BaseParser<*>, HashMap<String, PropertyModel>> = HashMap()

        @get:JvmName("propertyMapValue")
        val propertyMap: HashMap<BaseParser<*>, HashMap<String, PropertyModel>>
            get() = propertyMaps

        fun getPropertyMap(): HashMap<BaseParser<*>, HashMap<String, PropertyModel>> = propertyMaps
    }
}
