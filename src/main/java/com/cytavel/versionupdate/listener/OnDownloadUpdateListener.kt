package com.cytavel.versionupdate.listener

import java.io.File

/**
 * Told how the download of a new version goes.
 */
interface OnDownloadUpdateListener {
    fun onStartDownload()
    fun onProgress(progress: Int)
    fun onDownloadSuccess(file: File)
    fun onDownloadFailed()
}
