/*
 * Turns the client-init JSON text into an InitClientDataNew. parser takes the data object,
 * converts its clientInfoNew and versionInfo strings through l.a into typed objects, passes
 * iconInfo to parserBike, and reads showLiveCircle. Any missing wrapper or malformed JSON gives
 * null.
 */
package com.cytavel.atlas.business.splash.model.api

import com.cytavel.atlas.business.splash.model.entity.InitClientDataNew
import com.cytavel.atlas.business.splash.model.entity.InitClientResultNew
import com.cytavel.bundlelibrary.model.Model
import com.cytavel.publicbundle.log.LogUtils
import org.json.JSONException
import org.json.JSONObject

object ClientHelper {
    /**
     * 数据解析
     */
    fun parser(json: String?): InitClientDataNew? {
        try {
            LogUtils.logWarningWithTag("AppLifecycleCallback", "startParser:$json")
            // A null input returns null before any parsing. A string that is not a JSON object
            // throws JSONException, which the catch below turns into null.
            val wrap = JSONObject(json ?: return null)
            // If data is missing or not an object, the result is null. The inner keys use
            // optString, so an absent key gives an empty string instead of failing here.
            val js = wrap.optJSONObject("data") ?: return null
            val infoSrt = js.optString("clientInfoNew")
            //数据放入实体
            val clientData = InitClientDataNew()
            val infoNew = com.blankj.utilcode.util.l.a(infoSrt, InitClientResultNew::class.java)
            clientData.clientInfoNew = infoNew
            clientData.parserBike(js.optString("iconInfo"))
            val versionInfo =
                com.blankj.utilcode.util.l.a(js.optString("versionInfo"), Model::class.java)
            clientData.versionInfo = versionInfo
            // Defaults to true when the key is absent or cannot be read as a boolean.
            clientData.showLiveCircle = js.optBoolean("showLiveCircle", true)
            return clientData
        } catch (e: JSONException) {
            e.printStackTrace()
            LogUtils.logWarningWithTag("AppLifecycleCallback", "endParser")
            return null
        }
    }

    //存储客户端信息
    const val INIT_CACHE = "InitClientDataNew"
}
