/*
 * Shows a dialog with a progress bar and percentage text while an update package downloads.
 * initData reads the UpdateInfo from the bundle, shows the dialog, sets the bar's starting value
 * from a partial cached download when the cache strategy is on, and then starts the download. The
 * listener sends progress to updateProgressDialog, which closes the dialog at 100. On success it
 * passes the file to mDownload and installs it; on failure it reports only while the fragment is
 * attached. onDestroy cancels the download, so leaving the screen stops it.
 */
package com.cytavel.versionupdate.view.fragment

import android.app.Dialog
import android.os.Bundle
import android.view.View
import com.cytavel.rentcar.R
import com.cytavel.versionupdate.entity.DownloadStrategy
import com.cytavel.versionupdate.entity.UpdateInfo
import com.cytavel.versionupdate.init.InitDataHolder
import com.cytavel.versionupdate.listener.OnDownloadUpdateListener
import com.cytavel.versionupdate.module.downloader.AppUpdateDownLoadManager
import com.cytavel.versionupdate.utils.UpdateUtils
import com.cytavel.versionupdate.view.base.BaseDownloadProgressFragment
import kotlinx.android.synthetic.main.dialog_version_update_progress.*
import java.io.File

/**
 * 下载进度界面
 */
class DownloadProgressFragment : BaseDownloadProgressFragment() {

    /**
     * Update entity read from the bundle; the cache lookup and the download are both keyed on it.
     */
    private var mUpdateInfo: UpdateInfo? = null
    /**
     * Kept so that later progress callbacks can show the dialog again if it is hidden.
     */
    private var mDownLoadDialog: Dialog? = null

    override fun getLayoutId(): Int {
        return com.cytavel.hellobikeatlas.R.layout.dialog_version_update_progress
    }

    /**
     * A null bundle dismisses the fragment at once and no download is started.
     */
    override fun initData(bundle: Bundle?) {
        bundle?.let {
            mUpdateInfo = bundle.getSerializable("key_update_entity") as UpdateInfo
            mDownLoadDialog = dialog
            mDownLoadDialog?.let {
                if (!it.isShowing) {
                    it.show()
                }
            }
            mUpdateInfo?.apply {
                downloadProgressBar.max = 100
                var progress = 0
                if (InitDataHolder.appConfig.downloadStrategy == DownloadStrategy.CACHE_DOWNLOAD) {
                    val downloadCache = AppUpdateDownLoadManager.getDownLoader().getDownloadCache(this)
                    downloadCache?.let {
                        // Resume case: the cached progress is used only for an incomplete download
                        // whose file exists and is not empty. For example, 40 of 100 bytes with a
                        // non-empty file starts the bar at the cached value; a finished or missing
                        // file leaves it at 0.
                        if (it.downloadLength < it.totalLength && File(it.sdCardFile).exists() && File(it.sdCardFile).length() > 0) {
                            progress = it.progress
                        }
                    }
                }
                downloadProgressBar.progress = progress
                downloadProgressTv.text =
                    resources.getString(R.string.app_update_str_version_update_download_progress, progress)
                // Progress, success and failure come back through mOnDownloadUpdateListener.
                AppUpdateDownLoadManager.getDownLoader().startDownload(this, mOnDownloadUpdateListener)
            }
        }
        if (bundle == null) {
            dismiss()
        }
    }

    override fun initView(view: View) {
    }

    private fun updateProgressDialog(progress: Int) {
        // Skips the update when the synthetic view lookup returns null, for example once the view
        // is gone.
        downloadProgressTv?.let {
            downloadProgressTv.text =
                it.resources.getString(R.string.app_update_str_version_update_download_progress, progress)
            downloadProgressBar.progress = progress
            // Below 100 the dialog is kept visible. At 100 or above the download is cancelled and
            // the dialog dismissed, and installing is left to onDownloadSuccess.
            if (progress < 100) {
                mDownLoadDialog?.let { dialog ->
                    if (!dialog.isShowing) {
                        dialog.show()
                    }
                }
            } else {
                AppUpdateDownLoadManager.getDownLoader().cancelDownload()
                dismiss()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        AppUpdateDownLoadManager.getDownLoader().cancelDownload()
    }

    private val mOnDownloadUpdateListener = object : OnDownloadUpdateListener {
        override fun onStartDownload() {

        }

        override fun onProgress(progress: Int) {
            updateProgressDialog(progress)
        }

        override fun onDownloadSuccess(file: File) {
            mDownload?.downloadFinish(file)
            // Uses the application context, so installing does not depend on this fragment still
            // being attached.
            UpdateUtils.installApk(InitDataHolder.context!!.applicationContext, file.path)
        }

        override fun onDownloadFailed() {
            if (context != null) {
                mDownload?.downloadFail()
            }
        }
    }
}
