/*
 * Queued write that appends text to a file, silently skipping a file that no longer exists.
 */
package com.cytavel.component.logger.destination.fileDestination

import java.io.File

class FileAppendTask(private val file: File, private val msg: String) :
    LogWriteTask {
    override fun execute() {
        if (file.exists()) {
            file.appendText(msg)
        }
    }
}
