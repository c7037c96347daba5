/*
 * Base for log outputs: messages pass through the registered filters in order, then are written
 * only when their level reaches this destination's threshold.
 */
package com.cytavel.component.logger.destination

import com.cytavel.component.logger.model.LogLevel
import com.cytavel.component.logger.model.LogMsgModel

abstract class BaseLogDestination(
    private var logLevel: LogLevel
) {
    private val filters = arrayListOf<LogFilter>()

    // getter
    fun getFilters(): ArrayList<LogFilter> = filters

    abstract fun write(model: LogMsgModel)

    fun log(model: LogMsgModel) {
        if(model.level == null){
            return
        }

        var newModel = model

        filters.forEach{
            newModel = it.filter(newModel)
        }

        // Compares the unfiltered level, so filters cannot change whether a message is written.
        if (logLevel <= model.level!!) {
            write(newModel)
        }
    }
}
