/*
 * JsonParser backed by one Gson instance per parser.
 */
package com.cytavel.dyconfig.util

import com.google.gson.Gson

class GsonJsonParser: JsonParser {

    private val gson = Gson()

    override fun <T> fromJson(json: String, classOfT: Class<T>): T = gson.fromJson(json, classOfT)
}
