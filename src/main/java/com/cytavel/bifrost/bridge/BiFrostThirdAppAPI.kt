/*
 * Lets JavaScript launch another app from a scheme URL, or check whether any installed app can
 * handle that URL. doAction dispatches on the "method" parameter to one of two helpers. Each
 * helper builds a VIEW intent with the DEFAULT category from "schemeUrl". Each helper reports
 * exactly one JSONObject through the callback, with "success" and "message" plus either
 * "openStatus" or "install". Exceptions that escape a helper are turned into a failure payload by
 * doAction.
 */
package com.cytavel.bifrost.bridge

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import com.alibaba.fastjson.JSONObject
import com.cytavel.bifrost.annotation.BifrostService
import com.cytavel.bifrost.jsbridge.services.BaseBiFrostPlugin
import com.cytavel.bifrost.services.IBifrostTinyAppDelegate

/**
 * JS调用第三方App：打开或检测是否安装
 */
@BifrostService(name = "bifrostThirdApp")
class BiFrostThirdAppAPI : BaseBiFrostPlugin() {

    companion object {
        private const val KEY_SCHEME_URL = "schemeUrl"
        private const val METHOD_OPEN = "openThirdApp"
        private const val METHOD_CHECK = "checkThirdAppInstall"
    }

    override fun doAction(
        context: Activity,
        uuid: String?,
        params: JSONObject,
        callback: (JSONObject) -> Unit,
        delegate: IBifrostTinyAppDelegate
    ) {
        try {
            // The raw "method" value is compared with the constants, so a missing key gives null
            // and falls through to the unsupported-method reply.
            when (params["method"]) {
                METHOD_OPEN -> openThirdApp(context, params, callback)
                METHOD_CHECK -> checkThirdAppInstall(context, params, callback)
                else -> callback(fail("unsupported method: ${params["method"]}"))
            }
        } catch (e: Exception) {
            // This failure payload uses the same message prefix whichever method was requested,
            // and carries neither "openStatus" nor "install".
            callback(fail("openThirdApp exception: ${e.message}"))
        }
    }

    private fun openThirdApp(ctx: Activity, param: JSONObject, callback: (JSONObject) -> Unit) {
        val raw = param.getString(KEY_SCHEME_URL)
        // An absent or empty schemeUrl replies at once with success false and returns, so the
        // callback still fires only once.
        if (raw.isNullOrEmpty()) {
            callback(
                JSONObject(hashMapOf<String, Any>("success" to false, "message" to "schemeUrl 为空", "openStatus" to false))
            )
            return
        }
        var ok = false
        var msg: String
        try {
            val intent = Intent("android.intent.action.VIEW", Uri.parse(raw)).apply {
                addCategory("android.intent.category.DEFAULT")
            }
            // When no activity can handle the intent, startActivity throws and the catch below
            // handles it, so ok becomes true only after a successful launch.
            ctx.startActivity(intent)
            ok = true
            msg = "打开成功"
        } catch (e: Exception) {
            msg = "打开失败：未找到可处理该 scheme 的应用或该应用未安装"
        }
        // "success" and "openStatus" always carry the same value.
        callback(
            JSONObject(hashMapOf<String, Any>("success" to ok, "message" to msg, "openStatus" to ok))
        )
    }

    private fun checkThirdAppInstall(ctx: Activity, param: JSONObject, callback: (JSONObject) -> Unit) {
        val raw = param.getString(KEY_SCHEME_URL)
        if (raw.isNullOrEmpty()) {
            callback(
                JSONObject(hashMapOf<String, Any>("success" to false, "message" to "schemeUrl 为空", "install" to false))
            )
            return
        }
        var installed: Boolean
        try {
            val intent = Intent("android.intent.action.VIEW", Uri.parse(raw)).apply {
                addCategory("android.intent.category.DEFAULT")
            }
            // MATCH_DEFAULT_ONLY keeps only activities that accept the DEFAULT category, the same
            // kind of match that openThirdApp relies on; a non-empty list counts as installed.
            val list = ctx.packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY)
            installed = list.isNotEmpty()
        } catch (e: Exception) {
            installed = false
        }
        callback(
            JSONObject(
                hashMapOf<String, Any>(
                    "success" to true,
                    "message" to (if (installed) "已安装" else "未安装"),
                    "install" to installed
                )
            )
        )
    }

    override fun onFinalized() {
    }

    override fun onInitialized() {
    }

    private fun fail(msg: String): JSONObject =
        JSONObject(hashMapOf<String, Any>("success" to false, "message" to msg))
}
