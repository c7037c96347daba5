/*
 * Jackson 1.x helpers that map JSON to a class, a generic type or an ArrayList, and objects back
 * to JSON. Each call builds a fresh ObjectMapper, logs any exception and returns null, so null can
 * mean empty input, null input or failure. The mappers are set up differently. Only fromJson
 * accepts empty strings as null objects and unquoted control characters. fromJsonType keeps
 * Jackson's defaults, so unknown fields make it fail.
 */
package com.cytavel.publicbundle.util;

import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;

import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.map.annotate.JsonSerialize;
import org.codehaus.jackson.type.TypeReference;

/**
 * jackson序列化和反序列化
 * 处理json的工具类
 */
public class JsonUtils2 {

  /**
   *反序列化
   * @param json
   * @param cls
   * @param <T>
   * @return
   */
  public static <T> T fromJson(String json, Class<T> cls) {
    if (TextUtils.isEmpty(json)) {
      return null;
    }
    ObjectMapper mapper = new ObjectMapper();
    // 序列化时忽略值为null的属性
    mapper.setSerializationInclusion(JsonSerialize.Inclusion.NON_NULL);
    // 忽略未知字段
    mapper.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
    // 将解析json时的所有""视为null对象
    mapper.configure(DeserializationConfig.Feature.ACCEPT_EMPTY_STRING_AS_NULL_OBJECT, true);
    // 允许 JSON string 包含非引号控制字符（值小于 32的 ASCII 字符，包含制表符和换行符）
    mapper.configure(JsonParser.Feature.ALLOW_UNQUOTED_CONTROL_CHARS, true);

    try {
      // Any parse or mapping error, including a type mismatch, is caught and turned into null.
      return mapper.readValue(json, cls);
    } catch (Exception e) {
      Log.e("JsonUtils", "json to obj", e);
    }
    return null;
  }


  /**
   *
   * @param json
   * @param typeRef TypeReference<List<T>> typeRef= new TypeReference<List<T>>(){};
   * @param <T>   反序列化
   * @return
   */
  public static <T> T fromJsonType(String json, TypeReference typeRef) {
    if (TextUtils.isEmpty(json)) {
      return null;
    }
    ObjectMapper mapper = new ObjectMapper();
    try {
      // The TypeReference is raw, so the result is an unchecked cast to T. A wrong T shows up
      // later as a ClassCastException at the caller, not here.
      return mapper.readValue(json, typeRef);
    } catch (Exception e) {
      Log.e("JsonUtils", "json to obj for TypeReference ", e);
    }
    return null;
  }

  /**
   * @param obj
   * @return
   * 序列化
   */
  public static String toJson(Object obj) {
    if (obj == null) {
      return null;
    }
    ObjectMapper mapper = new ObjectMapper();
    // Properties whose value is null are left out of the output. A bean with name=null writes as
    // {} rather than {"name":null}.
    mapper.setSerializationInclusion(JsonSerialize.Inclusion.NON_NULL);
    mapper.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
    try {
      return mapper.writeValueAsString(obj);
    } catch (Exception e) {
      Log.e("JsonUtils", "obj to json", e);
    }
    return null;
  }


  /**
   * @param json
   * @param cls
   * @param <T>
   * @return 反序列化
   * 解析json返回obj list
   */
  public static <T> ArrayList<T> fromJsonList(String json, Class<T> cls) {
    if (TextUtils.isEmpty(json)) {
      return null;
    }
    ObjectMapper mapper = new ObjectMapper();
    mapper.setSerializationInclusion(JsonSerialize.Inclusion.NON_NULL);
    mapper.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
    try {
      // Builds the runtime type ArrayList of cls so each element is mapped to cls rather than to a
      // generic map. A JSON object where an array is expected fails and yields null.
      return mapper.readValue(json, mapper.getTypeFactory().constructParametricType(ArrayList.class, cls));
    } catch (Exception e) {
      Log.e("JsonUtils", "json to obj list", e);
    }
    return null;
  }

}
