/*
 * Keeps an in-memory Android native H5 whitelist read from the config center's Platform module,
 * stored there as a JSON array of strings. getAndroidNativeH5WhiteList loads it on demand whenever
 * the list is empty, and init reloads it, with failures printed rather than thrown.
 */
package com.cytavel.bifrost.utils

import android.util.Log
import com.cytavel.configcenterclient.ConfigCenterManager
import org.json.JSONArray
import org.json.JSONException

/**
 * 配置拉取工具类
 */
object WebConfigUtils {

    /**
     * 白名单列表
     */
    private val androidNativeH5WhiteList = mutableListOf<String>()

    /**
     * 获取在线配置中的Android原生H5白名单配置项
     */
    @Throws(JSONException::class)
    private fun initWebConfig() {
        val platformConfig = ConfigCenterManager.getAbTweaks().getModuleTweak("Platform")
        val androidNativeH5WhiteListStr = platformConfig.getString("androidNativeH5WhiteList", "")
        Log.d("WebConfigUtils", "Platform: $platformConfig")
        Log.d("WebConfigUtils", "androidNativeH5WhiteList: $androidNativeH5WhiteListStr")
        // An empty or missing setting returns before clearing, so any previously loaded list is
        // kept.
        if (androidNativeH5WhiteListStr.isNullOrEmpty()) {
            return
        }
        // Parsing happens before clear, so malformed JSON throws with the old entries still in
        // place.
        val array = JSONArray(androidNativeH5WhiteListStr)
        androidNativeH5WhiteList.clear()
        // Each array element is read with getString, giving a list in array order.
        androidNativeH5WhiteList.addAll(array.let { jsonArray -> List(jsonArray.length()) { jsonArray.getString(it) } })
    }

    /**
     * Android原生h5那的白名单
     */
    fun getAndroidNativeH5WhiteList(): List<String> {
        // While the config stays empty, every call retries the load.
        if (androidNativeH5WhiteList.isEmpty()) {
            init()
        }
        // The backing mutable list itself is returned, so callers see later reloads.
        return androidNativeH5WhiteList
    }

    /**
     * 初始化
     */
    fun init() {
        // Exceptions from the config center or JSON parsing are printed and leave the list as it
        // was.
        try {
            initWebConfig()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
