package com.cytavel.platform.services.miniprogram

import com.cytavel.platform.service.common.miniprogram.MiniProgramResultListener
import java.util.concurrent.CopyOnWriteArrayList

/** The listeners waiting for mini program results; WXEntryActivity hands each result to them. */
object ListenerRegistry {
    private val listeners = CopyOnWriteArrayList<MiniProgramResultListener>()

    val miniProgramResultListeners: List<MiniProgramResultListener>
        get() = listeners

    fun addCallback(listener: MiniProgramResultListener) {
        listeners.addIfAbsent(listener)
    }

    fun removeCallback(listener: MiniProgramResultListener) {
        listeners.remove(listener)
    }
}
