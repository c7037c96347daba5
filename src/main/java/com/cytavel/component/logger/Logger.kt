package com.cytavel.component.logger

import com.cytavel.component.logger.destination.BaseLogDestination
import com.cytavel.component.logger.model.LogLevel
import com.cytavel.component.logger.model.LogMsgModel
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The component log: each message, with its level and module, goes to every added destination
 * (logcat, file, ...), each of which keeps the levels it takes.
 */
object Logger {
    const val TAG = "HelloLogger"

    private val destinations = CopyOnWriteArrayList<BaseLogDestination>()

    @JvmStatic
    fun addDestination(destination: BaseLogDestination) {
        destinations.add(destination)
    }

    @JvmStatic
    @JvmOverloads
    fun i(msg: String?, module: String? = null) = log(LogLevel.INFO, msg, module)

    @JvmStatic
    @JvmOverloads
    fun e(msg: String?, module: String? = null) = log(LogLevel.ERROR, msg, module)

    private fun log(level: LogLevel, msg: String?, module: String?) {
        val model = LogMsgModel().also {
            it.level = level
            it.msg = msg
            it.module = module
            if (level == LogLevel.ERROR) {
                it.callStack = Throwable().stackTrace.drop(2).take(8).joinToString("\n") { frame -> "at $frame" }
            }
        }
        destinations.forEach { it.log(model) }
    }
}
