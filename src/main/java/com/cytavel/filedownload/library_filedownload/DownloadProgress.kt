/*
 * Pairs an OkDownload task with its current and total byte offsets.
 */
package com.cytavel.filedownload.library_filedownload

import com.liulishuo.okdownload.DownloadTask

data class DownloadProgress(
    val task: DownloadTask,
    val currentOffset: Long,
    val totalOffset: Long
) {
    companion object
}
