/*
 * Turns TCP notify broadcasts with notify code 6001 or 6002 into MsgContentModel objects for one
 * registered MessageListener. onReceive matches the action and code extras, parses the body extra
 * as JSON, logs it, and drops the message when parsing returns null. setListener swaps the
 * receiver's single listener.
 */
package com.cytavel.advertbundle.business.advactivitycenter

import android.content.Context
import android.content.Intent
import com.talrelia.cknetworking.utils.JsonUtils
import com.cytavel.advertbundle.model.MsgContentModel
import com.cytavel.advertbundle.utils.logDebug
import com.cytavel.bundlelibrary.business.receiver.BaseReceiver

class AdvTCPReciever : BaseReceiver() {
    companion object {
        private const val NOTIFY_CODE_FIRST = "6001"
        private const val NOTIFY_CODE_SECOND = "6002"
    }

    interface MessageListener {
        fun onMessage(model: MsgContentModel)
    }

    /**
     * With no listener set, parsed messages are silently dropped, and setting null stops delivery.
     */
    private var listener: MessageListener? = null

    fun setListener(listener: MessageListener?) {
        this.listener = listener
    }

    override fun onReceive(context: Context?, intent: Intent) {
        var code = intent.getStringExtra("com.talrelia.cksocketkit.socketmanager.notifyCode")
        // The two branches run identical steps, so any other action, or a missing or different
        // code, is ignored.
        if (intent.action == "com.talrelia.cksocketkit.socketmanager.action_tcp_notify" && NOTIFY_CODE_FIRST == code) {
            var message = intent.getStringExtra("com.talrelia.cksocketkit.socketmanager.notifyBody")
            var msgModel = JsonUtils.fromJson(message, MsgContentModel::class.java)
            logDebug("[$code] 收到事件 >> $message")
            if (msgModel == null) return
            listener?.onMessage(msgModel)
        } else if (intent.action == "com.talrelia.cksocketkit.socketmanager.action_tcp_notify" && NOTIFY_CODE_SECOND == code) {
            var message = intent.getStringExtra("com.talrelia.cksocketkit.socketmanager.notifyBody")
            var msgModel = JsonUtils.fromJson(message, MsgContentModel::class.java)
            logDebug("[$code] 收到事件 >> $message")
            if (msgModel == null) return
            listener?.onMessage(msgModel)
        }
    }
}
