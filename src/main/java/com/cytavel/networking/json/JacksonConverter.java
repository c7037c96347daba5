/*
 * Implements JsonConverter with a Jackson 1.x ObjectMapper. It is a singleton, plus a static
 * helper that merges org.json objects.
 */
package com.cytavel.networking.json;

import android.text.TextUtils;
import android.util.Log;

import java.util.Iterator;

import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.map.annotate.JsonSerialize;
import org.json.JSONException;
import org.json.JSONObject;

public class JacksonConverter implements JsonConverter {

    private static JacksonConverter instance = new JacksonConverter();

    private JacksonConverter() {
    }

    public static JacksonConverter getInstance() {
        return instance;
    }

    /**
     * Copies into originJson every key of newJson it lacks, with the value as a string.
     */
    public static JSONObject mergeJson(JSONObject originJson, JSONObject newJson) {
        // If either object is null or empty, originJson is returned unchanged. Existing keys are
        // never overwritten. For example, origin {"a":1} merged with {"a":2,"b":3} becomes
        // {"a":1,"b":"3"}, because optString turns values into strings.
        if (newJson != null && newJson.length() != 0) {
            if (originJson != null && originJson.length() != 0) {
                Iterator newKeys = newJson.keys();
                Iterator originKeys = originJson.keys();

                while (newKeys.hasNext()) {
                    String key = (String) newKeys.next();
                    if (!originJson.has(key)) {
                        String value = newJson.optString(key);

                        try {
                            originJson.put(key, value);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

                return originJson;
            } else {
                return originJson;
            }
        } else {
            return originJson;
        }
    }

    @Override
    public <T> T fromJson(String json, Class<T> clas) {
        // Null or empty input returns null without building a mapper.
        if (TextUtils.isEmpty(json)) return null;
        // A fresh mapper is built on every call. Unknown JSON properties are ignored, an empty
        // string maps to a null object, and raw control characters inside strings are accepted.
        ObjectMapper mapper = new ObjectMapper();
        mapper.setSerializationInclusion(JsonSerialize.Inclusion.NON_NULL);
        mapper.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        mapper.configure(DeserializationConfig.Feature.ACCEPT_EMPTY_STRING_AS_NULL_OBJECT, true);
        mapper.configure(JsonParser.Feature.ALLOW_UNQUOTED_CONTROL_CHARS, true);
        T t = null;
        try {
            // Parse or mapping errors are logged and return null, so callers must null-check the
            // result.
            t = mapper.readValue(json, clas);
        } catch (Exception e) {
            Log.e("JacksonU", "json to obj", e);
        }
        return t;
    }

    @Override
    public String toJson(Object obj) {
        // Null input gives null. Null-valued fields are omitted from the output, and a
        // serialization failure is logged and returns null.
        if (obj == null) return null;
        String jsonStr = null;
        ObjectMapper mapper = new ObjectMapper();
        mapper.setSerializationInclusion(JsonSerialize.Inclusion.NON_NULL);
        mapper.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        try {
            jsonStr = mapper.writeValueAsString(obj);
        } catch (Exception e) {
            Log.e("JacksonU", "obj to json", e);
        }
        return jsonStr;
    }
}
