package com.cytavel.userbundle.business.traveldata.model.entity

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/**
 * Round-trips the value through Gson JSON. Returns null for null input or any conversion failure.
 * The reified T lets TypeToken keep generic arguments.
 */
inline fun <reified T> Any?.toDataClass(): T? {
    if (this == null) return null

    return try {
        val gson = Gson()
        val json = gson.toJson(this)
        val result = gson.fromJson<T>(json, object : TypeToken<T>() {}.type)
        return result
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }
}
