/*
 * Supplies the JsonConverter to use.
 */
package com.cytavel.networking.json;

public class ConverterHolder {

    private static JsonConverter converter;

    public static JsonConverter getConverter() {
        // Falls back to the Jackson singleton while the field is null.
        return converter == null ? JacksonConverter.getInstance() : converter;
    }

}
