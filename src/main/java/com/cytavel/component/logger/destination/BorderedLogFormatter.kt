/*
 * Renders a log message as a framed multi-line text block: a top line, the date, a divider, the
 * trimmed position, a divider, each message line prefixed with the level name, the call stack for
 * errors, and a bottom line.
 */
package com.cytavel.component.logger.destination

import com.cytavel.component.logger.model.LogLevel
import com.cytavel.component.logger.model.LogMsgModel

class BorderedLogFormatter: LogFormatter {
    private var topPrefix: String = ""
    private var bottomPrefix: String = ""
    private var dividerPrefix: String = ""
    private var linePrefix = ""
    private var bottomFill: String = ""
    private var dividerFill: String = ""
    private var lineWidth: Int = 120

    private var  topLine:String = ""
    private var  dividerLine:String = ""
    private var  bottomLine:String = ""

    init {
        val buffer = StringBuffer()
        val buffer1 = StringBuffer()
        // The range 0..lineWidth is inclusive, so each fill repeats 121 times; the lines are built
        // once because the prefixes and fills never change after construction.
        for (i in 0..lineWidth) {
            buffer.append(bottomFill)
            buffer1.append(dividerFill)
        }
        topLine = "---------------"
        dividerLine = dividerPrefix + buffer1
        bottomLine = bottomPrefix + buffer
    }

    override fun format(model: LogMsgModel): String {
        val messages = ArrayList<String>()

        messages.add(topLine)
        messages.add("$linePrefix ${model.dateStr}")
        messages.add(dividerLine)
        messages.add("$linePrefix ${model.position?.trim()}")
        messages.add(dividerLine)

        // A multi-line message becomes one prefixed row per line, each repeating the level name.
        model.msg?.split("\n")?.forEach {
            messages.add("$linePrefix ${model.level?.name} $it")
        }

        if (model.level == LogLevel.ERROR && model.callStack != null) {
            messages.add(dividerLine)
            model.callStack!!.split("\n").forEach {
                val string = "$linePrefix ${it.trim()}"
                messages.add(string)
            }
        }
        messages.add(bottomLine)
        return messages.joinToString("\n")
    }
}
