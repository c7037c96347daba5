/*
 * Enables HbLogger only in non-release builds, where it also adds a file printer writing
 * HiLogger.txt under the app's external "EasyBike" files directory; release builds turn logging
 * off.
 */
package com.cytavel.atlas.application.task

import com.cytavel.android.component.logger.core.FileLogPrinter
import com.cytavel.android.component.logger.core.HbLogger
import com.cytavel.startup.task.Task

import java.io.File

class LogTask(private val isRelease: Boolean) : Task() {
    override fun run() {
        if (!isRelease) {
            val file = File(mContext.getExternalFilesDir("EasyBike"), "HiLogger.txt")
            val fileLogger =
                FileLogPrinter(file.absolutePath)
            fileLogger.setEnabled(true)
            HbLogger.addPrinter(fileLogger)
        }

        HbLogger.setLogEnabled(!isRelease)
    }
}
