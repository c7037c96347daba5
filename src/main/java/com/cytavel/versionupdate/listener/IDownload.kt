package com.cytavel.versionupdate.listener

import java.io.File

/**
 * Implemented by the activity that hosts the update dialogs: it runs the download they ask for.
 */
interface IDownload {
    fun startDownload()
    fun downloadFinish(file: File)
    fun downloadFail()
}
