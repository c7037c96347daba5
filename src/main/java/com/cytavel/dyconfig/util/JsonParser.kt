/*
 * Parsing abstraction that turns a JSON string into an instance of the given class.
 */
package com.cytavel.dyconfig.util

interface JsonParser {

    fun <T> fromJson(json: String, classOfT: Class<T>): T
}
