/*
 * Downloads the update with resumable support through DownloadManager and RxDownload. Each
 * download is keyed by the MD5 of the UpdateInfo text, so the same update maps to the same saved
 * DownloadModel in getDownloadCache, startDownload and cancelDownload. Progress and end events
 * arrive on the main thread and go to the per-call listener, to the app config listener and, when
 * enabled, to a notification. Both completion and error end by stopping the model of the last
 * started update.
 */
package com.cytavel.versionupdate.module.downloader

import android.content.Context
import com.cytavel.versionupdate.entity.UpdateInfo
import com.cytavel.versionupdate.init.InitDataHolder
import com.cytavel.versionupdate.init.config.AppUpdateConfig
import com.cytavel.versionupdate.listener.OnDownloadUpdateListener
import com.cytavel.versionupdate.module.downloader.plug.DownloadManager
import com.cytavel.versionupdate.module.downloader.plug.DownloadModel
import com.cytavel.versionupdate.module.downloader.plug.RxDownload
import com.cytavel.versionupdate.utils.MD5Utils
import com.cytavel.versionupdate.utils.NotificationHelper
import com.cytavel.versionupdate.utils.UpdateUtils
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.io.File

/**
 * description:断点续传实现方式
 */

class CacheUpdaterDownloader(val context: Context) : IUpdateDownloader {
    private val appConfig: AppUpdateConfig = InitDataHolder.appConfig

    /**
     * Notifications need background download turned on and a small icon id other than -1.
     */
    private val isShowDefaultNotification =
        appConfig.isBackgroundDownload && InitDataHolder.defaultUpdateUIConfig.appSmallIconId != -1
    /**
     * Built only when a notification is first used.
     */
    private val notificationHelper by lazy {
        NotificationHelper(InitDataHolder.context!!)
    }

    /**
     * Holds the last update passed to startDownload; cancelDownload does nothing while it is null.
     */
    private var updateInfo: UpdateInfo? = null

    override fun getDownloadCache(updateInfo: UpdateInfo): DownloadModel? {
        val tag = MD5Utils.encode(updateInfo.toString())
        return DownloadManager.getModel(tag)
    }

    override fun startDownload(updateInfo: UpdateInfo, downloadListener: OnDownloadUpdateListener?) {
        this.updateInfo = updateInfo
        val tag = MD5Utils.encode(updateInfo.toString())
        // Registers the url and context under the tag that RxDownload.getDownload then uses.
        DownloadManager.setDownloadModel(updateInfo.url, tag, context)
        if (isShowDefaultNotification) {
            notificationHelper.initNotification(InitDataHolder.defaultUpdateUIConfig.appSmallIconId)
        }
        RxDownload.getDownload(tag).observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<Any> {
                    override fun onSubscribe(d: Disposable) {
                        appConfig.onDownloadUpdateListener?.onStartDownload()
                        downloadListener?.onStartDownload()
                    }

                    override fun onNext(o: Any) {
                        // Each emission is read as a number, so 42.0 becomes 42, and is sent to
                        // both listeners.
                        val progress: Int = (o as Number).toInt()
                        downloadListener?.onProgress(progress)
                        appConfig.onDownloadUpdateListener?.onProgress(progress)
                        if (isShowDefaultNotification) {
                            notificationHelper.updateProgress(progress)
                        }
                    }

                    override fun onError(e: Throwable) {
                        // Errors use code 4000 and also stop the download.
                        UpdateUtils.onUpdateError(4000, e.message)
                        downloadListener?.onDownloadFailed()
                        appConfig.onDownloadUpdateListener?.onDownloadFailed()
                        cancelDownload()
                    }

                    override fun onComplete() {
                        if (isShowDefaultNotification) {
                            notificationHelper.updateProgress(100)
                        }
                        //动态获取下载的文件名
                        val fileName = context.cacheDir.absolutePath + "/" + updateInfo.url.substringAfterLast("/")
                        val file = File(fileName)
                        // Models are saved before success is reported, and the download is stopped
                        // last.
                        DownloadManager.saveAll()
                        downloadListener?.onDownloadSuccess(file)
                        appConfig.onDownloadUpdateListener?.onDownloadSuccess(file)
                        if (isShowDefaultNotification) {
                            notificationHelper.showDownloadCompleteNotification(InitDataHolder.context, file)
                        }
                        cancelDownload()
                    }
                })
    }

    override fun cancelDownload() {
        updateInfo?.apply {
            val tag = MD5Utils.encode(this.toString())
            DownloadManager.apply { stopDownLoad(context, getModel(tag)) }
        }
    }
}
