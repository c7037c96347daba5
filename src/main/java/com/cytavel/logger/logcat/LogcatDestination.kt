/*
 * Logger destination that renders each message with BorderedLogFormatter and sends it to logcat
 * under Logger.TAG, or into LogBuffer when fetcherEnabled is set.
 */
package com.cytavel.logger.logcat

import android.util.Log
import com.cytavel.component.logger.Logger
import com.cytavel.component.logger.destination.BaseLogDestination
import com.cytavel.component.logger.destination.BorderedLogFormatter
import com.cytavel.component.logger.destination.LogFormatter
import com.cytavel.component.logger.model.LogLevel
import com.cytavel.component.logger.model.LogMsgModel
import com.cytavel.logger.HelloLogger
import com.cytavel.logger.buffer.LogBuffer

class LogcatDestination(level: LogLevel = LogLevel.DEBUG) : BaseLogDestination(level) {

    val formatter: LogFormatter = BorderedLogFormatter()
    var fetcherEnabled = false
    var production = false

    override fun write(model: LogMsgModel) {
        val formatted = formatter.format(model)
        // This branch returns before the level switch, so model.level plays no part here and any
        // logcat output is at debug level.
        if (fetcherEnabled) {
            LogBuffer.getInstance().append(Logger.TAG, formatted)
            if (HelloLogger.isDebuggable || production) return
            Log.d(Logger.TAG, formatted)
            return
        }

        // A message with a null level is dropped; otherwise the logcat priority follows its level.
        when (model.level ?: return) {
            LogLevel.ERROR -> Log.e(Logger.TAG, formatted)
            LogLevel.WARNING -> Log.w(Logger.TAG, formatted)
            LogLevel.INFO -> Log.i(Logger.TAG, formatted)
            LogLevel.DEBUG -> Log.d(Logger.TAG, formatted)
            LogLevel.VERBOSE -> Log.v(Logger.TAG, formatted)
        }
    }
}
