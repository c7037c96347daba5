/*
 * Implements JsonSerializer, turning any object into JSON text via one Gson instance.
 */
package com.cytavel.configcenterclient

import com.google.gson.Gson

class GsonSerializer : JsonSerializer {

    private val gson = Gson()

    override fun serialize(src: Any): String {
        return gson.toJson(src)
    }

}
