/*
 * Turns a log message into the text a destination writes.
 */
package com.cytavel.component.logger.destination

import com.cytavel.component.logger.model.LogMsgModel

interface LogFormatter {
    fun format(model: LogMsgModel): String
}
