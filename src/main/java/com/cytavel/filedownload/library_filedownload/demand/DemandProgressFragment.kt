/*
 * Extends the progress dialog to show a percentage for one download task, identified by taskKey.
 * Its listener writes the status on each progress callback and forces "100%" once the task
 * completes. When the dialog is dismissed, the key and this listener are passed to
 * DownloadTaskQueue.enqueueByUrl.
 */
package com.cytavel.filedownload.library_filedownload.demand

import android.content.DialogInterface
import android.view.View
import com.liulishuo.okdownload.core.listener.DownloadListener1
import com.cytavel.filedownload.library_filedownload.queue.DownloadTaskQueue
import com.cytavel.filedownload.library_filedownload.utils.DownloadUtils
import com.liulishuo.okdownload.DownloadTask
import com.liulishuo.okdownload.StatusUtil
import com.liulishuo.okdownload.core.cause.EndCause
import com.liulishuo.okdownload.core.cause.ResumeFailedCause
import com.liulishuo.okdownload.core.listener.assist.Listener1Assist

class DemandProgressFragment : BaseProgressFragment() {

    private val viewCache = mutableMapOf<Int, View>()
    private var taskKey: String? = null

    private val taskListener = object : DownloadListener1() {
        override fun connected(task: DownloadTask, blockCount: Int, currentOffset: Long, totalLength: Long) {
        }

        override fun progress(task: DownloadTask, currentOffset: Long, totalLength: Long) {
            try {
                // A completed task shows exactly "100%" whatever its offsets; otherwise the text
                // comes from DownloadUtils.formatPercent of the two offsets. Any exception here is
                // printed and ignored.
                val status = if (StatusUtil.getStatus(task) == StatusUtil.Status.COMPLETED) "100%" else DownloadUtils.formatPercent(currentOffset, totalLength)
                setStatus(status)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        override fun retry(task: DownloadTask, cause: ResumeFailedCause) {
        }

        override fun taskEnd(task: DownloadTask, cause: EndCause, e: Exception?, model: Listener1Assist.Listener1Model) {
            try {
                // Only a COMPLETED end changes the text. Errors, cancels and other causes leave
                // the last value shown.
                if (cause == EndCause.COMPLETED) {
                    setStatus("100%")
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        override fun taskStart(task: DownloadTask, model: Listener1Assist.Listener1Model) {
        }
    }

    /**
     * Sets the url of the queued task whose progress this dialog follows.
     */
    fun setTaskKey(key: String?) {
        this.taskKey = key
    }

    /**
     * This replaces the base clearing rather than extending it, so only this class's cache is
     * emptied.
     */
    override fun clearViews() {
        viewCache.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViews()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // setTaskKey must be called before dismissal. A null key is passed through as it is.
        DownloadTaskQueue.enqueueByUrl(taskKey, taskListener)
    }

}
