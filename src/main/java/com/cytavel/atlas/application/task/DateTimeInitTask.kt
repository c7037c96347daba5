package com.cytavel.atlas.application.task

import com.cytavel.startup.task.Task
import com.cytavel.startup.v2.task.TaskManager
import org.joda.time.DateTime

/**
 * Loads joda-time's zone data. With the V2 task engine the work is deferred to
 * DateTimeInitAction, which the ActionQueue runs after the home page is up.
 */
class DateTimeInitTask : Task() {

    override fun run() {
        if (TaskManager.getInstance().isV2Enable) {
            runDelay = true
            return
        }
        DateTime.now()
    }

    companion object {
        @Volatile
        private var runDelay = false

        @JvmStatic
        fun isRunDelay(): Boolean = runDelay
    }
}
