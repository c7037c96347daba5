package com.cytavel.atlas.application.task

import com.cytavel.actionqueue.core.ActionQueue
import com.cytavel.startup.task.Task

/**
 * Hands the application to the ActionQueue, which runs the deferred startup actions once the home
 * page is up.
 */
class DelayActionQueueInitTask : Task() {
    override fun run() {
        ActionQueue.init(mContext)
    }
}
