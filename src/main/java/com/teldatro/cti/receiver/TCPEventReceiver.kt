/*
 * Singleton broadcast receiver that turns socket notifications into CTIEvent objects for a
 * pluggable handler. register must run first: it collects the accepted codes from each
 * TcpCodeService and registers the receiver. onReceive filters by action and code, parses the body
 * on the IO dispatcher inside a main-scope coroutine, then calls eventHandler and ignores its
 * result.
 */
package com.teldatro.cti.receiver

import android.app.Application
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import com.blankj.utilcode.util.Utils
import com.cytavel.bundlelibrary.util.BroadcastUtils
import com.sankuai.waimai.router.service.ServiceLoader
import com.teldatro.cti.events.model.CTIEvent
import com.teldatro.cti.utils.DeviceInfo
import com.teldatro.cti.utils.JsonUtils2
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object TCPEventReceiver : BroadcastReceiver(), EventHandlerHolder {
    override var eventHandler: (suspend (CTIEvent) -> Pair<DeviceInfo.CTIEventType, CTIEvent>?)? = null
    private val mainScope by lazy { MainScope() }

    private val tcpCodes = mutableSetOf<Int>()

    fun register(application: Application?) {
        val tcpCodeServices: List<TcpCodeService> = ServiceLoader.load(TcpCodeService::class.java).getAll()
        tcpCodeServices.forEach {
            tcpCodes.addAll(it.addTcpCodes())
        }
        // Removals run after all additions, so a code any service removes stays out even if
        // another service adds it.
        tcpCodeServices.forEach {
            tcpCodes.removeAll(it.removeTcpCodes())
        }
        // Falls back to Utils.getApp when no Application is given; if that throws, codes are still
        // collected but nothing is registered.
        val ctx = try {
            application ?: Utils.getApp()
        } catch (e: Exception) {
            null
        }

        ctx?.let {
            BroadcastUtils.registerReceiver(it, this)
        }
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        if (intent?.action == "com.talrelia.cksocketkit.socketmanager.action_tcp_notify") {
            // A missing or non-numeric code becomes null, which the set never holds, so that
            // broadcast is dropped.
            val eventCode = intent.getStringExtra("com.talrelia.cksocketkit.socketmanager.notifyCode")?.toIntOrNull()
            if (tcpCodes.contains(eventCode)) {
                val eventContent = intent.getStringExtra("com.talrelia.cksocketkit.socketmanager.notifyBody") ?: ""
                if (!TextUtils.isEmpty(eventContent)) {
                    mainScope.launch {
                        // Parse off the main thread, then hand the event to the registered handler
                        val ctiEvent = withContext(Dispatchers.IO) { JsonUtils2.fromJson(eventContent, CTIEvent::class.java) }
                        if (ctiEvent != null) {
                            eventHandler?.invoke(ctiEvent)
                        }
                    }
                }
            }
        }
    }
}
