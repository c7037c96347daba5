/*
 * Converts between JSON strings and Java objects of a given class.
 */
package com.cytavel.networking.json;

public interface JsonConverter {

    <T> T fromJson(String json, Class<T> clas);

    String toJson(Object obj);

}
