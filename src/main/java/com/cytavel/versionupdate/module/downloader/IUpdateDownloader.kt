package com.cytavel.versionupdate.module.downloader

import com.cytavel.versionupdate.entity.UpdateInfo
import com.cytavel.versionupdate.listener.OnDownloadUpdateListener
import com.cytavel.versionupdate.module.downloader.plug.DownloadModel

/**
 * Downloads a new version; getDownloadCache gives what an earlier download left, if the
 * downloader keeps one.
 */
interface IUpdateDownloader {
    fun startDownload(updateInfo: UpdateInfo, downloadListener: OnDownloadUpdateListener?)
    fun cancelDownload()
    fun getDownloadCache(updateInfo: UpdateInfo): DownloadModel?
}
