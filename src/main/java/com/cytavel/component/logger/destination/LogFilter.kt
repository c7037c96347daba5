/*
 * Rewrites a message; destinations pass each filter's result to the next.
 */
package com.cytavel.component.logger.destination

import com.cytavel.component.logger.model.LogMsgModel

interface LogFilter {
    fun filter(model: LogMsgModel): LogMsgModel
}
