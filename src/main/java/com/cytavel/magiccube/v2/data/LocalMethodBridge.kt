/*
 * Resolves a named local value, such as platform, timestamp, location codes, device model, OS and
 * app version, environment tag or user token, and wraps it in a SafeMap. Unknown names, and known
 * names whose provider yields null, fall back to a resource expression read through
 * IWKResourceData. The object also offers size and emptiness checks that treat lists, maps,
 * org.json and fastjson containers, and strings alike.
 */
package com.cytavel.magiccube.v2.data

import android.os.Build
import com.cytavel.deviceinfo.DeviceMeta
import com.cytavel.gateway.GatewayConfig as EnvironmentManger
import com.cytavel.magiccube.StyleManager
import com.cytavel.magiccube.v2.configs.Constants
import com.cytavel.magiccube.v2.configs.MagicCube
import com.cytavel.magiccube.v2.ext.log
import com.cytavel.networking.http.core.FetchProxy
import org.json.JSONArray
import org.json.JSONObject
import java.util.Locale

/**
 * 本地属性获取
 */
internal object LocalMethodBridge {

    /**
     * Takes the text between the first "(" and the last ")" and trims it, so "getResString( title
     * )" gives "title"; callers check the prefix and the trailing ")" first.
     */
    private fun String.getStringExpression(): String {
        return this.substring(this.indexOf("(") + 1, this.lastIndexOf(")")).trim()
    }

    /**
     * 获取本地文本数据：通过 Res 标记
     */
    private fun String.md(wkRes: IWKResourceData): SafeMap {
        return when {
            // Expressions without a closing parenthesis are never parsed and give an empty map.
            !this.endsWith(")") -> Constants.emptySafeMap()
            this.startsWith("getResString(") -> SafeMap(
                wkRes.getString(this.getStringExpression())
            )
            // getResImage( reads through getLanguageString, which WKResourceData serves from its
            // "images" table.
            this.startsWith("getResImage(") -> SafeMap(
                wkRes.getLanguageString(this.getStringExpression())
            )
            else -> Constants.emptySafeMap()
        }
    }

    /**
     * Strings count characters and containers count entries; null and any other type give 0.
     */
    fun Any?.getSize(): Int {
        return when (this) {
            is List<*> ->
                this.size
            is Map<*, *> ->
                this.size
            is JSONObject ->
                this.length()
            is JSONArray ->
                this.length()
            is com.alibaba.fastjson.JSONObject ->
                this.size
            is com.alibaba.fastjson.JSONArray ->
                this.size
            is String ->
                this.length
            else ->
                0
        }
    }

    /**
     * 本地方法调用
     */
    internal fun callLocal(methodName: String, wkRes: IWKResourceData?): SafeMap? {
        // The inner when yields the raw value, or null for an unrecognised name or a missing
        // manager; the outer when decides how to wrap it.
        return when (val rlt = when (methodName) {
            "platform" -> "Android"
            "timestamp" -> System.currentTimeMillis()
            "cityCode" -> MagicCube.instance.starer.locationManager?.cityCode
            "systemCode" -> FetchProxy.instance.config.systemCode
            "adCode" -> MagicCube.instance.starer.locationManager?.adCode
            "deviceModel" -> Build.MODEL
            "env" -> EnvironmentManger.getInstance().envTag.lowercase(Locale.getDefault())
            "osv" -> DeviceMeta.get(StyleManager.context).osVersion
            "version" -> DeviceMeta.get(StyleManager.context).getVersion()
            "userToken" -> MagicCube.instance.starer.userManager?.userToken
            else -> null
        }.also {
            // Logged before the fallback, so a name resolved from resources still logs null here.
            log("LocalMethodBridge >> Local.$methodName == $it")
        }) {
            // With resource data, "getResString(title)" is not a known name and resolves to
            // wkRes.getString("title"); without it, an empty SafeMap is returned rather than null.
            null -> wkRes?.run { methodName.md(this) } ?: Constants.emptySafeMap()
            else -> SafeMap(rlt)
        }
    }

    /**
     * 判断当前传参是否为空
     */
    internal fun Any?.isEmpty2(): Boolean {
        // Null counts as empty, while any unrecognised type, such as a number, never does.
        return if (this == null) true else {
            when (this) {
                is List<*> -> this.isEmpty()
                is Map<*, *> -> this.isEmpty()
                is JSONObject -> this.length() <= 0
                is JSONArray -> this.length() <= 0
                is com.alibaba.fastjson.JSONObject -> this.isEmpty()
                is com.alibaba.fastjson.JSONArray -> this.isEmpty()
                is String -> this.isEmpty()
                else -> false
            }
        }
    }
}
