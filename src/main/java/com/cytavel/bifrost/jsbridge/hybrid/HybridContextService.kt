/*
 * Gives web pages a string key-value store and navigation commands. Each stored group is one JSON
 * object of string values, kept under a single SharedPreferences key named by an app id. setData,
 * getData and removeData all use the "cytavel_h5" group, so they share one map. Every write reads
 * the whole map, changes one entry and writes the whole JSON back with apply(). The navigation
 * methods finish the activity, go back in webView, start an H5 app or URL, or open WebActivity.
 * Each JS-facing method parses jsCallProto.model with org.json; on success it replies callbackOk,
 * and on an exception it traces the error and replies callbackFail.
 */
package com.cytavel.bifrost.jsbridge.hybrid

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.text.TextUtils
import com.alibaba.fastjson.JSONObject
import com.dalbelio.hybrid.BaseHybridService
import com.dalbelio.hybrid.JsCallProto
import com.carykey.hybrid.annotation.HybridMethod
import com.carykey.hybrid.annotation.HybridService
import com.cytavel.bundlelibrary.web.WebActivity
import com.cytavel.router.SchemeRouter

/**
 * H5插件服务
 */
@HybridService(name = "context")
class HybridContextService : BaseHybridService() {
    private fun clearStorage(context: Context, appId: String) {
        // Writes an empty string rather than removing the key; getTinyAppMap reads that as an
        // empty map.
        getSP(context).edit().putString(appId, "").apply()
    }

    private fun getSP(context: Context): SharedPreferences {
        return context.getSharedPreferences("sp_hello_bike_app", Context.MODE_PRIVATE)
    }

    private fun getStorage(context: Context, appId: String, key: String): String {
        // A key missing from the group yields "" rather than null.
        return getTinyAppMap(context, appId)[key] ?: ""
    }

    private fun getTinyAppMap(context: Context, appId: String): HashMap<String, String> {
        val appJson = getSP(context).getString(appId, "")
        // An absent or empty entry gives a new empty map; malformed JSON makes parseObject throw
        // to the caller.
        return if (TextUtils.isEmpty(appJson)) {
            HashMap()
        } else jsonObjToMap(JSONObject.parseObject(appJson))
    }

    private fun jsonObjToMap(json: JSONObject): HashMap<String, String> {
        val map = HashMap<String, String>()

        for (key in json.innerMap.keys) {
            // Each value is cast to String, so a stored number, nested object or null value throws
            // and the calling JS method fails.
            map[key] = json.innerMap[key] as String
        }

        return map
    }

    private fun removeStorage(context: Context, appId: String, key: String): Boolean {
        var success = false
        val sp = getSP(context)
        val tinyAppMap = getTinyAppMap(context, appId)
        // Writes only when the key exists and returns whether it did; removeData ignores this
        // result and replies OK either way.
        if (tinyAppMap.containsKey(key)) {
            tinyAppMap.remove(key)
            sp.edit().putString(appId, JSONObject.toJSONString(tinyAppMap)).apply()
            success = true
        }
        return success
    }

    private fun setStorage(context: Context, appId: String, key: String, data: String) {
        val sp = getSP(context)
        val tinyAppMap = getTinyAppMap(context, appId)

        // An existing key is overwritten. apply() updates the in-memory preferences at once, so a
        // getData that follows sees the new value before the disk write ends.
        tinyAppMap[key] = data
        sp.edit().putString(appId, JSONObject.toJSONString(tinyAppMap)).apply()
    }

    @HybridMethod
    fun getData(jsCallProto: JsCallProto) {
        try {
            val jsonObject = org.json.JSONObject(jsCallProto.model)
            jsonObject.optJSONObject("params")
            // The key is read from the top level of model, not from "params"; the stored string is
            // sent back as it is.
            val data: String = getStorage(activity, WEB_H5_STORAGE_PREFIX, jsonObject.optString("key"))
            jsCallbackHandler.callbackOk(data, jsCallProto.callbackId)
        } catch (e: Exception) {
            traceException(e, "HybridMethod:getData")
            jsCallbackHandler.callbackFail(jsCallProto.callbackId)
        }
    }

    @HybridMethod
    fun platformFinish(jsCallProto: JsCallProto) {
        try {
            // The safe call means a null activity skips finishing, and OK is still sent.
            activity?.finish()
            jsCallbackHandler.callbackOk("", jsCallProto.callbackId)
        } catch (e: Exception) {
            jsCallbackHandler.callbackFail(jsCallProto.callbackId)
            traceException(e, "HybridMethod:platformFinish")
        }
    }

    @HybridMethod
    fun platformGoBack(jsCallProto: JsCallProto) {
        try {
            webView.goBack()
            jsCallbackHandler.callbackOk("", jsCallProto.callbackId)
        } catch (e: Exception) {
            jsCallbackHandler.callbackFail(jsCallProto.callbackId)
            traceException(e, "HybridMethod:platformGoBack")
        }
    }

    @HybridMethod
    fun platformStartH5App(jsCallProto: JsCallProto) {
        try {
            val jsonObject = org.json.JSONObject(jsCallProto.model)
            val appId = jsonObject.optString("appId")
            val paramsObj = jsonObject.optJSONObject("params")
            val startParams = Bundle()
            // Each params value is copied as a string via optString; for example {"n":1,"f":true}
            // becomes the Bundle strings "1" and "true".
            paramsObj?.keys()?.let {
                while (it.hasNext()) {
                    val key = it.next()
                    startParams.putString(key, paramsObj.optString(key))
                }
            }
            webView.startH5App(appId, startParams)
            jsCallbackHandler.callbackOk("", jsCallProto.callbackId)
        } catch (e: Exception) {
            traceException(e, "HybridMethod:platformStartH5App")
            jsCallbackHandler.callbackFail(jsCallProto.callbackId)
        }
    }

    @HybridMethod
    fun platformStartH5Url(jsCallProto: JsCallProto) {
        try {
            val jsonObject = org.json.JSONObject(jsCallProto.model)
            val url = jsonObject.optString("url")
            val paramsObj = jsonObject.optJSONObject("params")
            val startParams = Bundle()
            // Same params-to-Bundle copy as platformStartH5App, passed with the url to
            // webView.startH5Url.
            paramsObj?.keys()?.let {
                while (it.hasNext()) {
                    val key = it.next()
                    startParams.putString(key, paramsObj.optString(key))
                }
            }
            webView.startH5Url(url, startParams)
            jsCallbackHandler.callbackOk("", jsCallProto.callbackId)
        } catch (e: Exception) {
            traceException(e, "HybridMethod:platformStartH5Url")
            jsCallbackHandler.callbackFail(jsCallProto.callbackId)
        }
    }

    @HybridMethod
    fun platformStartOriginWebView(jsCallProto: JsCallProto) {
        try {
            val jsonObject = org.json.JSONObject(jsCallProto.model)
            val url = jsonObject.optString("url")
            val paramsObj = jsonObject.optJSONObject("params")
            val startParams = Bundle()
            paramsObj?.keys()?.let {
                while (it.hasNext()) {
                    val key = it.next()
                    startParams.putString(key, paramsObj.optString(key))
                }
            }

            // 构建Intent
            val intent = Intent()
            // Put after the params are copied, so this url replaces any "url" entry in params.
            startParams.putString("url", SchemeRouter.ensureHttpsScheme(url))
            intent.putExtras(startParams)
            intent.setClass(activity, WebActivity::class.java)
            // Assigning flags replaces any others, so the Intent carries only
            // FLAG_ACTIVITY_NEW_TASK.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK // 添加 Intent.FLAG_ACTIVITY_NEW_TASK 标志
            activity.startActivity(intent)
            jsCallbackHandler.callbackOk("", jsCallProto.callbackId)
        } catch (e: Exception) {
            traceException(e, "HybridMethod:platformStartH5Url")
            jsCallbackHandler.callbackFail(jsCallProto.callbackId)
        }
    }

    @HybridMethod
    fun removeData(jsCallProto: JsCallProto) {
        try {
            val jsonObject = org.json.JSONObject(jsCallProto.model)
            jsonObject.optJSONObject("params")
            // The literal matches WEB_H5_STORAGE_PREFIX, so this removes from the same group that
            // getData reads.
            removeStorage(activity, "cytavel_h5", jsonObject.optString("key"))
            jsCallbackHandler.callbackOk("", jsCallProto.callbackId)
        } catch (e: Exception) {
            traceException(e, "HybridMethod:removeData")
            jsCallbackHandler.callbackFail(jsCallProto.callbackId)
        }
    }

    @HybridMethod
    fun setData(jsCallProto: JsCallProto) {
        try {
            val jsonObject = org.json.JSONObject(jsCallProto.model)
            jsonObject.optJSONObject("params")
            // A missing "value" is stored as an empty string, because optString returns "" when
            // the field is absent.
            setStorage(activity, "cytavel_h5", jsonObject.optString("key"), jsonObject.optString("value"))
            jsCallbackHandler.callbackOk("", jsCallProto.callbackId)
        } catch (e: Exception) {
            traceException(e, "HybridMethod:setData")
            jsCallbackHandler.callbackFail(jsCallProto.callbackId)
        }
    }

    /**
     * An instance property set at construction, so it is ready before any hybrid method runs, even
     * though it is declared last.
     */
    private val WEB_H5_STORAGE_PREFIX = "cytavel_h5"
}
