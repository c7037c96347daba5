/*
 * Handles socket notification broadcasts and asks the config center to refresh when a notice
 * announces a web configuration change. Only notices with code 9000 whose JSON body has noType
 * "h5ConfChange" trigger the refresh, and every other notice is just logged.
 */
package com.cytavel.bundlelibrary.phWeb

import android.content.Context
import android.content.Intent
import com.cytavel.bundlelibrary.business.receiver.BaseReceiver
import com.cytavel.configcenterclient.ConfigCenterManager
import com.cytavel.publicbundle.log.LogUtils
import org.json.JSONObject

/**
 * 长连接监听
 */
class WebContainerReceiver : BaseReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {
        if (intent == null) return
        if ("com.talrelia.cksocketkit.socketmanager.action_tcp_notify" == intent.action) {
            val notifyCode = intent.getStringExtra("com.talrelia.cksocketkit.socketmanager.notifyCode")
            // A missing or non-numeric code becomes 0, so it can never match 9000.
            val notifyCodeInt = notifyCode?.toIntOrNull() ?: 0
            val notifyBody = intent.getStringExtra("com.talrelia.cksocketkit.socketmanager.notifyBody")
            LogUtils.logInfoWithTag(TAG, "$notifyCodeInt : $notifyBody")
            // notifyCode=9000, noType=h5ConfChange
            if (notifyCodeInt == 9000) {
                // A missing body or one that is not JSON carries no type, so the notice is passed over.
                val noType = try {
                    JSONObject(notifyBody).optString("noType")
                } catch (e: Exception) {
                    ""
                }
                if (noType == "h5ConfChange") {
                    // With a null context no refresh happens. The refresh is always called with an
                    // empty module name.
                    context?.let { ConfigCenterManager(it).refreshModule("") }
                }
            }
        }
    }

    companion object {
        private const val TAG = "WebContainerReceiver"
    }
}
