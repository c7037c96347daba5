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
            val notifyCodeInt = notifyCode?.toIntOrNull() ?: 0
            val notifyBody = intent.getStringExtra("com.talrelia.cksocketkit.socketmanager.notifyBody")
            LogUtils.logInfoWithTag(TAG, "$notifyCodeInt : $notifyBody")
            // notifyCode=9000, noType=h5ConfChange
            if (notifyCodeInt == 9000) {
                val noType = JSONObject(notifyBody).optString("noType")
                if (noType == "h5ConfChange") {
                    context?.let { ConfigCenterManager(it).refreshModule("") }
                }
            }
        }
    }

    companion object {
        private const val TAG = "WebContainerReceiver"
    }
}
