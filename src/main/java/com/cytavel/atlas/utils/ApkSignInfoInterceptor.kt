/*
 * An OkHttp interceptor that adds the app signature hash to the JSON bodies of selected requests.
 * The list of actions comes from "security_apk_sign_api_list" in the "hitch" config module and is
 * cached once read. A request gets the hash only if its body is a ProviderRequestBody that has no
 * apkSignHash yet. attachApkSignHash then matches the body's action against the list. On a match,
 * the request is rebuilt with the new JSON and every other body field copied; otherwise it goes on
 * unchanged.
 */
package com.cytavel.atlas.utils

import android.content.Context
import com.cytavel.configcenterclient.ConfigCenterManager
import com.cytavel.devicefingerprint.AppSignatureHasher
import com.cytavel.networking.http.core.ProviderRequestBody as RequestBodyProxy
import com.cytavel.startup.AppContextHolder
import okhttp3.Interceptor
import okhttp3.Response
import org.json.JSONArray
import org.json.JSONObject

/**
 * apk签名指纹拦截器
 */
class ApkSignInfoInterceptor(private val context: Context) : Interceptor {

    private var cachedSignApiList: String? = null

    private val signApiList: String?
        get() {
            try {
                // A null lookup is not cached, so a missing key is fetched again on each request;
                // once a value is found, it is never refreshed.
                if (cachedSignApiList == null) {
                    cachedSignApiList = ConfigCenterManager.getInstance()
                        .getModule("hitch")
                        .getString("security_apk_sign_api_list", null)
                }
                return cachedSignApiList
            } catch (e: Exception) {
                return null
            }
        }

    /**
     * 匹配接口列表判断是否需要插入 apkSignHash，命中时将签名写入 json。
     * 返回 true 表示接口命中。
     */
    private fun attachApkSignHash(signApiList: String?, body: RequestBodyProxy, json: JSONObject): Boolean {
        try {
            // The list is read as an array of objects with an "action" field, e.g.
            // [{"action":"x"}]; unparsable text ends in the catch and counts as no match.
            val array = JSONArray(signApiList)
            for (j in 0 until array.length()) {
                val obj = array.getJSONObject(j)
                if (obj.optString("action") == body.action) {
                    val hash = AppSignatureHasher.getAppSignature(AppContextHolder.getApplication())
                    if (hash != null) {
                        json.put("apkSignHash", hash)
                    }
                    // A match returns true even when the hash is null, so the request is then
                    // rebuilt with the JSON unchanged.
                    return true
                }
            }
        } catch (ignored: Throwable) {

        }
        return false
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val signApiList = signApiList
        val requestBody = request.body
        if (signApiList == null || requestBody !is RequestBodyProxy) {
            return chain.proceed(request)
        }
        // The body value must be JSON object text for this constructor to succeed.
        val json = JSONObject(requestBody.value)
        // A hash already present in the body is kept as it is.
        if (!json.has("apkSignHash")) {
            if (attachApkSignHash(signApiList, requestBody, json)) {
                // The rebuilt request is sent with post, carrying over token, ids, action and
                // login flag from the old body.
                val newRequest = request.newBuilder()
                    .post(RequestBodyProxy(
                        requestBody.provider,
                        requestBody.token,
                        requestBody.clientId,
                        requestBody.ticket,
                        requestBody.systemCode,
                        json.toString(),
                        requestBody.action,
                        requestBody.isLogin))
                    .build()
                return chain.proceed(newRequest)
            }
        }
        return chain.proceed(request)
    }

}
