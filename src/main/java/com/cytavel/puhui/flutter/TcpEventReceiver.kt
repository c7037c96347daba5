/*
 * Turns socket-notification broadcasts into event-bus posts. On the TCP notify action, it reads a
 * code string and a body string from the intent extras and parses the code to an Int. It then
 * posts both under the "ph_service/tcp_notify" topic. If parsing or posting throws, it sends an
 * APM catch-exception record with the raw values instead.
 */
package com.cytavel.puhui.flutter

import android.content.Context
import android.content.Intent
import com.cytavel.apm.matrix.HuskyAPM
import com.cytavel.apm.matrix.crash.CatchException
import com.cytavel.bundlelibrary.business.receiver.BaseReceiver
import com.cytavel.husky.eventbus.HuskyEventBusManager
import org.json.JSONObject

class TcpEventReceiver: BaseReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        // Broadcasts with any other action are ignored.
        if ("com.talrelia.cksocketkit.socketmanager.action_tcp_notify" == intent.action) {
            // A missing code becomes "-1", which parses to -1 and is posted normally rather than
            // reported as an error.
            val notifyCode = intent.getStringExtra("com.talrelia.cksocketkit.socketmanager.notifyCode") ?: "-1"
            val notifyBody = intent.getStringExtra("com.talrelia.cksocketkit.socketmanager.notifyBody") ?: ""
            try {
                // Throws NumberFormatException for input such as "" or "12a", which sends control
                // to the catch block.
                val intCode = notifyCode.toInt()
                HuskyEventBusManager.get()
                    .post("ph_service/tcp_notify", mapOf("code" to intCode, "data" to notifyBody))
            } catch (e: Exception) {
                val errorDataMap = mutableMapOf<String, String>()
                errorDataMap["error"] = e.message ?: ""
                // contentToString renders the frames as one bracketed, comma-separated string.
                errorDataMap["stackTrace"] = e.stackTrace.contentToString()
                errorDataMap["notifyCode"] = notifyCode
                errorDataMap["notifyBody"] = notifyBody
                // Serialises the four string entries into one JSON object text, used as the
                // exception content.
                val errorData = JSONObject(errorDataMap.toMap()).toString()
                val catchException = CatchException()
                    .setEkey("android-flutter-uncaughtError")
                    .setEmodule("flutter")
                    .setExceptionContent(errorData)
                HuskyAPM.saveCatchException(catchException)
            }
        }
    }

}
