package com.cytavel.filemanager.download

/**
 * A download's state as stored and broadcast (DownloadInfo.statusCode): waiting to run, running,
 * stopped by cancel, done (file complete), failed.
 */
enum class DownloadStatus(val statusCode: Int) {
    StatusPrepare(0),
    StatusLoading(1),
    StatusPause(2),
    StatusComplete(3),
    StatusFail(4)
}
