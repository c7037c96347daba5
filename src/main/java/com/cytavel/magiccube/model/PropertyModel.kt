package com.cytavel.magiccube.model

import com.alibaba.fastjson.JSONObject
import java.lang.reflect.Field

/**
 * One marked field of a view model: the document key (the field's name), its kind and the field.
 */
class PropertyModel(val name: String, val type: Int, val field: Field) {

    /**
     * Copies the key's value from the node into the field; a key the node lacks keeps the field as it was.
     */
    fun apply(target: Any, json: JSONObject) {
        if (!json.containsKey(name)) return
        val value: Any? = when (type) {
            TYPE_INT -> json.getInteger(name)
            TYPE_BOOLEAN -> json.getBoolean(name)
            else -> json.getString(name)
        }
        if (value == null && field.type.isPrimitive) return
        field.set(target, value)
    }

    companion object {
        const val TYPE_STRING = 0
        const val TYPE_INT = 1
        const val TYPE_BOOLEAN = 2
    }
}
