/*
 * Sets up logging at startup: it initializes LogCore, takes the debuggable flag from the context,
 * and sets LogCore's output mode from FeatureFlags.readMmapFlag. When fetcherEnable (from
 * isMmapLogEnabled) is on, HbLogger gets an EnvironmentConfig with uploads turned off. A
 * LogcatDestination carrying a MsgJsonFormatter filter is registered with Logger whenever
 * fetcherEnable is on or envTag is not "pro". LogCore.init runs first, so the log thread and the
 * stored application context exist before any destination can write.
 */
package com.cytavel.logger

import android.content.Context
import android.util.Log
import com.cytavel.android.component.logger.core.HbLogger
import com.cytavel.component.logger.Logger
import com.cytavel.logger.fetcher.LogCore
import com.cytavel.logger.helper.FeatureFlags
import com.cytavel.logger.logcat.EnvironmentConfig
import com.cytavel.logger.logcat.LogcatDestination
import com.cytavel.logger.util.ContextDebugResolver

object HelloLogger {

    /** The logger as Java callers reach it. */
    @JvmField
    val instance: HelloLogger = this

    /**
     * Read by LogcatDestination; it stays false when init gets a null context.
     */
    var isDebuggable = false

    fun init(envTag: String, context: Context?) {
        LogCore.instance.init(context)
        if (context != null) isDebuggable = ContextDebugResolver.resolve(context)
        val fetcherEnable = FeatureFlags.instance.isMmapLogEnabled()
        val mmapEnable = FeatureFlags.instance.readMmapFlag()
        LogCore.instance.switchOutputMode(mmapEnable)

        Log.d("hellolog", "HelloLogExtension mpass fetcher $fetcherEnable, debugable = $isDebuggable, mmapEnable = $mmapEnable")
        if (fetcherEnable) {
            val config = EnvironmentConfig().apply {
                production = ("pro" == envTag)
            }
            HbLogger.setConfig(config)
            HbLogger.setUploadEnabled(false)
            config.setEnabled(true)
        }
        // In "pro" a logcat destination is therefore added only when the fetcher flag is on.
        if (fetcherEnable || "pro" != envTag) {
            val logcatDestination = LogcatDestination()
            logcatDestination.getFilters().add(MsgJsonFormatter())
            logcatDestination.fetcherEnabled = fetcherEnable
            logcatDestination.production = ("pro" == envTag)
            Logger.addDestination(logcatDestination)
        }
    }

}
