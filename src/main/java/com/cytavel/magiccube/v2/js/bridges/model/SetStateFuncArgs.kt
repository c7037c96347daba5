/*
 * Builds state-update arguments with fastjson. fromJSONObject turns an org.json object into text
 * and passes it to fromJson. If parsing throws, the throwable is logged and a fresh instance with
 * datasetChanged set to true is returned.
 */
package com.cytavel.magiccube.v2.js.bridges.model

import org.json.JSONObject

class SetStateFuncArgs {
    companion object {
        fun fromJSONObject(jsonObject: JSONObject): SetStateFuncArgs {
            val jsonStr = jsonObject.toString()
            return fromJson(jsonStr)
        }

        fun fromJson(json: String): SetStateFuncArgs {
            return try {
                com.alibaba.fastjson.JSONObject.parseObject(json, SetStateFuncArgs::class.java)
            } catch (t: Throwable) {
                com.cytavel.magiccube.v2.log.Logger2.logException(t)
                val args = SetStateFuncArgs()
                args.datasetChanged = true
                return args
            }
        }
    }

    var onNativeRequestEnd: OnNativeRequestEndArgs? = null

    /**
     * dataset 是否涉及 变化
     */
    var datasetChanged = true
}
