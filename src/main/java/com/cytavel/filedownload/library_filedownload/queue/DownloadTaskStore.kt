/*
 * Holds the configured download items and retry settings that DownloadTaskQueue reads. It offers
 * url and group lookups over downloadTasks, the retry delay and limit, and the serial-mode flag.
 */
package com.cytavel.filedownload.library_filedownload.queue

import com.cytavel.filedownload.library_filedownload.startup.DownloadConfig2

object DownloadTaskStore {
    private const val defaultMaxRetry = 5
    private const val defaultDelayMs = 5000L
    private var retryDelayMs = 5000L
    var maxRetryCount = 5
        private set

    val downloadTasks = ArrayList<DownloadTaskBean.DownloadTaskItem>()

    fun findByUrl(url: String): DownloadTaskBean.DownloadTaskItem? {
        if (downloadTasks.isEmpty()) return null
        return downloadTasks.find { it.url == url }
    }

    fun getTasksByGroup(group: String): List<DownloadTaskBean.DownloadTaskItem> {
        if (downloadTasks.isEmpty()) return ArrayList()
        return downloadTasks.filter { it.group == group }
    }

    val retryDelay: Long
        get() = retryDelayMs

    /**
     * DownloadConfig2 is asked once on first use, so later config changes are not seen.
     */
    private val featureEnabled by lazy { DownloadConfig2.isSerialMode() }

    fun isFeatureEnabled(): Boolean = featureEnabled
}
