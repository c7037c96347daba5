package com.cytavel.filedownload.library_filedownload.queue

import com.cytavel.filedownload.library_filedownload.utils.DownloadReporter
import com.liulishuo.okdownload.DownloadTask
import com.liulishuo.okdownload.core.cause.EndCause
import com.liulishuo.okdownload.core.cause.ResumeFailedCause
import com.liulishuo.okdownload.core.listener.DownloadListener1
import com.liulishuo.okdownload.core.listener.assist.Listener1Assist

/**
 * The queue's one listener on every task it runs: records start and end in the task's info,
 * hands each callback to the listeners callers added for that task, reports the task and
 * checks whether the queue has drained.
 */
class TaskDownloadListener : DownloadListener1() {

    private fun each(task: DownloadTask, call: (DownloadListener1) -> Unit) {
        DownloadTaskQueue.getTaskInfo(task).listener.forEach {
            try {
                call(it)
            } catch (e: Exception) {
                DownloadTaskQueue.logTask(task, "listener failed: $e")
            }
        }
    }

    override fun taskStart(task: DownloadTask, model: Listener1Assist.Listener1Model) {
        DownloadTaskQueue.setStartTime(task, System.currentTimeMillis())
        DownloadTaskQueue.logTask(task, "taskStart")
        each(task) { it.taskStart(task, model) }
    }

    override fun retry(task: DownloadTask, cause: ResumeFailedCause) {
        each(task) { it.retry(task, cause) }
    }

    override fun connected(task: DownloadTask, blockCount: Int, currentOffset: Long, totalLength: Long) {
        each(task) { it.connected(task, blockCount, currentOffset, totalLength) }
    }

    override fun progress(task: DownloadTask, currentOffset: Long, totalLength: Long) {
        each(task) { it.progress(task, currentOffset, totalLength) }
    }

    override fun taskEnd(task: DownloadTask, cause: EndCause, realCause: Exception?, model: Listener1Assist.Listener1Model) {
        val now = System.currentTimeMillis()
        DownloadTaskQueue.setEndCause(task, cause)
        DownloadTaskQueue.setEndTime(task, now)
        DownloadTaskQueue.completedTasks.add(task)
        DownloadTaskQueue.logTask(task, "taskEnd $cause")
        if (cause == EndCause.COMPLETED) {
            DownloadReporter.reportTaskInfo(task)
        } else {
            DownloadReporter.reportException(task, cause, realCause, DownloadTaskQueue.getTaskInfo(task).startTime ?: now)
        }
        each(task) { it.taskEnd(task, cause, realCause, model) }
        DownloadTaskQueue.scheduleFinishCheck()
    }
}
