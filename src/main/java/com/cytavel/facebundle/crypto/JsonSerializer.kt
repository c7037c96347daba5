/*
 * Serializes a HashMap to JSON with Jackson's ObjectMapper, returning an empty string on any
 * failure.
 */
package com.cytavel.facebundle.crypto

import org.codehaus.jackson.map.ObjectMapper

fun HashMap<String, out Any?>.toJson(): String {
    try{
        val mapper = ObjectMapper()
        return mapper.writeValueAsString(this)
    }catch (e : Exception){
        return ""
    }
}
