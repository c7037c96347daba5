/*
 * Converts between JSON text and Java objects with the org.codehaus Jackson ObjectMapper, building
 * a new mapper on each call. Every method catches any exception, prints it and returns null. A
 * null result therefore means either empty or null input or a failed conversion. The readers
 * differ in leniency: fromJson and fromJsonList ignore unknown properties, while fromJsonType uses
 * default settings and fails on them.
 */
package com.cytavel.allpay.utils;

import android.text.TextUtils;

import java.util.ArrayList;

import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.map.annotate.JsonSerialize;

public class JsonUtils2 {


    public static <T> T fromJson(String jsonString, Class<T> type) {
        if (TextUtils.isEmpty(jsonString)) {
            return null;
        }
        T result = null;
        ObjectMapper mapper = new ObjectMapper();
        // Inclusion shapes only output, so it does not affect this read; the three features below
        // set the leniency.
        mapper.setSerializationInclusion(JsonSerialize.Inclusion.NON_NULL);
        mapper.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        // An empty string given for an object-typed property becomes null instead of failing.
        mapper.configure(DeserializationConfig.Feature.ACCEPT_EMPTY_STRING_AS_NULL_OBJECT, true);
        // Lets raw control characters, such as a literal tab, appear inside JSON strings.
        mapper.configure(JsonParser.Feature.ALLOW_UNQUOTED_CONTROL_CHARS, true);
        try {
            result = mapper.readValue(jsonString, type);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static <T> T fromJsonType(String jsonString, org.codehaus.jackson.type.TypeReference<T> typeReference) {
        if (TextUtils.isEmpty(jsonString)) {
            return null;
        }
        T result = null;
        ObjectMapper mapper = new ObjectMapper();
        try {
            // With default settings an unknown property throws, and the catch turns that into a
            // null result.
            result = mapper.readValue(jsonString, typeReference);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }


    public static String toJson(Object object) {
        if (object == null) {
            return null;
        }
        String jsonString = null;
        ObjectMapper mapper = new ObjectMapper();
        // NON_NULL drops fields whose value is null, while primitives such as false booleans are
        // still written. The deserialization feature below does not change output.
        mapper.setSerializationInclusion(JsonSerialize.Inclusion.NON_NULL);
        mapper.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        try {
            jsonString = mapper.writeValueAsString(object);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonString;
    }

    /**
     * @return 美化后的json字符串
     */
    public static String toPrettyJson(Object object) {
        if (object == null) {
            return null;
        }
        String jsonString = null;
        ObjectMapper mapper = new ObjectMapper();
        mapper.setSerializationInclusion(JsonSerialize.Inclusion.NON_NULL);
        mapper.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        try {
            // Same content as toJson, but laid out with line breaks and indentation by the default
            // pretty printer.
            jsonString = mapper.writerWithDefaultPrettyPrinter().writeValueAsString(object);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonString;
    }

    /**
     * Empty input gives null, not an empty list, while "[]" gives an empty list.
     */
    public static <T> ArrayList<T> fromJsonList(String jsonString, Class<T> type) {
        if (TextUtils.isEmpty(jsonString)) {
            return null;
        }
        ArrayList<T> result = null;
        ObjectMapper mapper = new ObjectMapper();
        mapper.setSerializationInclusion(JsonSerialize.Inclusion.NON_NULL);
        mapper.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        // Type erasure hides T at runtime, so the ArrayList-of-type target is built from the Class
        // argument.
        try {
            //取出泛型的类型
            result = mapper.readValue(jsonString, mapper.getTypeFactory().constructCollectionType(ArrayList.class, type));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

}
