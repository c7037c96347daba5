/*
 * Converts between JSON text, Gson trees, org.json objects and Kotlin objects using one shared
 * Gson instance, with a separate Gson only for map serialization. Most helpers delegate straight
 * to sGson. The list helpers walk a Gson JsonArray element by element, and readJSONObject with
 * nextValue stream a JsonReader into an org.json JSONObject, recursing into each other for nested
 * objects.
 */
package com.cytavel.ads.utils

import com.google.gson.GsonBuilder
import com.google.gson.JsonArray
import com.google.gson.reflect.TypeToken
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken

import java.io.IOException
import java.lang.reflect.Type

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

object JsonUtils {

    /**
     * 如果json里面有字段与model里的不一致,则model里的字段值默认会以null或0的形式出现,不影响运行
     */
    private val sGson = GsonBuilder().setDateFormat("").create()

    fun <T> fromJson(jsonStr: String?, type: Class<T>?): T {
        return sGson.fromJson(jsonStr, type)
    }

    fun <T> fromJson(jsonStr: String?, type: Type?): T {
        return sGson.fromJson(jsonStr, type)
    }

    fun <T> fromJsonObj(jsonObj: JSONObject, type: Class<T>?): T {
        return fromJson(jsonObj.toString(), type)
    }

    fun fromJsonToMap(jsonStr: String?): HashMap<String, Any> {
        // The anonymous TypeToken subclass keeps the HashMap<String, Any> type at runtime; Gson
        // then yields numbers as Double and nested objects as its own map type.
        return sGson.fromJson<HashMap<String, Any>>(jsonStr, object : TypeToken<HashMap<String, Any>>() {

        }.type)
    }

    fun <T> getObjectListFromJsonArray(
        jsonArray: JsonArray?,
        classOfT: Class<T>?
    ): List<T> {

        // Both a null reference and an array whose text is "null" give an empty list instead of
        // failing.
        if (jsonArray == null || jsonArray.toString() == "null") {
            return ArrayList()
        }
        val size = jsonArray.size()
        val resultList = ArrayList<T>(size)
        if (size > 0) {
            for (i in 0 until size) {
                val jsonObject = jsonArray.get(i)
                // Each element is converted on its own with classOfT, so the list keeps the array
                // order.
                resultList.add(sGson.fromJson(jsonObject, classOfT))
            }
        }
        return resultList
    }

    fun <T> getObjectListFromStr(
        jsonArrayStr: String?,
        classOfT: Class<T>?
    ): List<T> {
        // The string must hold a JSON array; it is parsed into a JsonArray first and then handled
        // by getObjectListFromJsonArray.
        return getObjectListFromJsonArray(
            fromJson(jsonArrayStr, JsonArray::class.java),
            classOfT
        )

    }

    /**
     * map转化成json
     */
    fun mapToJson(map: Map<String, String>?): String {
        // enableComplexMapKeySerialization only changes output for non-primitive keys; with String
        // keys this produces a plain JSON object.
        val gson = GsonBuilder().enableComplexMapKeySerialization().create()
        return gson.toJson(map)
    }


    /**
     * 把json转化为arraylist
     */
    fun <T> toArrayList(jsonArray: JSONArray?): List<T> {
        return if (jsonArray == null) ArrayList() else sGson.fromJson<List<T>>(
            jsonArray.toString(),
            object : TypeToken<List<T>>() {

            }.type
        )

    }

    /**
     * 将obj转换为json
     */
    fun toJson(entity: Any?): String {
        return sGson.toJson(entity)
    }

    fun toJson(entity: Any?, type: Type?): String {
        return sGson.toJson(entity, type)
    }

    @Throws(IOException::class, JSONException::class)
    private fun nextValue(reader: JsonReader): Any? {
        // Reads one value at the reader's current position and advances past it; an object
        // recurses into readJSONObject.
        val token = reader.peek()

        return when (token) {
            JsonToken.BEGIN_OBJECT -> readJSONObject(reader)
            JsonToken.BOOLEAN -> reader.nextBoolean()
            // Numbers are read as long values.
            JsonToken.NUMBER -> reader.nextLong()
            JsonToken.STRING -> reader.nextString()
            JsonToken.NULL -> reader.nextNull()
            else -> reader.skipValue()
        }
    }

    @Throws(IOException::class, JSONException::class)
    fun readJSONObject(reader: JsonReader): JSONObject {
        // Precondition: the reader must sit at the start of an object; the call consumes
        // everything through the matching end.
        reader.beginObject()


        val json = JSONObject()
        while (reader.hasNext()) {
            val name = reader.nextName()

            // Arrays are handled only directly under a key; their elements go through nextValue,
            // so an object inside an array recurses.
            val value = if (reader.peek() == JsonToken.BEGIN_ARRAY) {
                val array = JSONArray()
                reader.beginArray()
                while (reader.hasNext()) {
                    array.put(nextValue(reader))
                }
                reader.endArray()
                array
            } else {
                nextValue(reader)
            }
            // A repeated key overwrites the earlier value, as JSONObject.put replaces entries.
            json.put(name, value)
        }
        reader.endObject()

        return json
    }
}
