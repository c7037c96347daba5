package com.cytavel.abtest.core.storage

import com.cytavel.abtest.core.bean.AbExceptionInfo
import org.json.JSONArray
import org.json.JSONObject

/** Stored exposures as a JSON array of {experimentId, currentTime, appVersion}, and back. */
object AbExceptionInfoSerializer {

    fun serialize(infos: List<AbExceptionInfo>): String {
        val array = JSONArray()
        infos.forEach {
            array.put(JSONObject().apply {
                put("experimentId", it.experimentId)
                put("currentTime", it.currentTime)
                put("appVersion", it.appVersion)
            })
        }
        return array.toString()
    }

    fun deserialize(json: String?): MutableList<AbExceptionInfo> {
        val infos = mutableListOf<AbExceptionInfo>()
        if (json.isNullOrEmpty()) return infos
        val array = JSONArray(json)
        for (i in 0 until array.length()) {
            val obj = array.getJSONObject(i)
            infos.add(
                AbExceptionInfo(
                    obj.optString("experimentId").takeIf { obj.has("experimentId") },
                    if (obj.has("currentTime")) obj.getLong("currentTime") else null,
                    obj.optString("appVersion").takeIf { obj.has("appVersion") }
                )
            )
        }
        return infos
    }
}
