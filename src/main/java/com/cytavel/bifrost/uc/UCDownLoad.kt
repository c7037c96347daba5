/*
 * Downloads the per-ABI zip into a plugins_lib directory and checks its MD5 against the expected
 * value. It then unzips the file into the install directory and reports to one stored
 * LoadCallback. downloadUC picks the path: with an Activity it uses the immediate download, which
 * reports percentage progress on the UI thread; otherwise it uses a queued download. Once the
 * immediate path sets isNowDownload, the queued listener ignores its own end events, so only one
 * path calls finishTask.
 */
package com.cytavel.bifrost.uc

import android.app.Activity
import android.util.Log

import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.Utils
import com.blankj.utilcode.util.ZipUtils
import com.cytavel.filedownload.library_filedownload.FileDownLoadManager
import com.liulishuo.okdownload.core.listener.DownloadListener1
import com.cytavel.filedownload.library_filedownload.queue.DownloadTaskQueue
import com.cytavel.filedownload.library_filedownload.utils.DownloadUtils
import com.liulishuo.okdownload.DownloadTask
import com.liulishuo.okdownload.core.cause.EndCause
import com.liulishuo.okdownload.core.cause.ResumeFailedCause
import com.liulishuo.okdownload.core.listener.assist.Listener1Assist

import org.jetbrains.anko.runOnUiThread

class UCDownLoad {

    /**
     * Set only by downloadUC and replaced on each call, so results go to the latest caller;
     * startNow reports to whatever callback was stored earlier, if any.
     */
    private var callback: UCSoLoader.LoadCallback? = null
    /**
     * Never reset to false, so once an immediate download starts, later queued downloads on this
     * instance never reach finishTask.
     */
    private var isNowDownload = false
    private val MPAAS_PLUGIN_LIB_DIR = "plugins_lib"
    /**
     * Read once at construction; it supplies the URL for the immediate path and the expected MD5
     * used by finishTask.
     */
    private val abiInfo = UCSoInfo.getUCSoAbi()

    /**
     * 使用立即下载,并且实时回调下载进度。
     */
    private fun downloadUCByNow(activity: Activity, progressCallback: (Int) -> Unit) {
        isNowDownload = true
        // A queued task already registered for the same URL is handed to enqueue before the
        // immediate download is requested.
        val task = DownloadTaskQueue.findTaskByUrl(abiInfo.soUrl)
        if (task != null) {
            FileDownLoadManager.instance.enqueue(task)
        }
        FileDownLoadManager.instance
            .downloadQueued(
                DownloadUtils.getDirPath(MPAAS_PLUGIN_LIB_DIR),
                abiInfo.soUrl,
                UCInstallUtils.getUcSoZipName(),
                object : DownloadListener1() {
                    override fun connected(
                        task: DownloadTask,
                        blockIndex: Int,
                        currentOffset: Long,
                        totalLength: Long,
                    ) {
                    }

                    override fun progress(task: DownloadTask, currentOffset: Long, totalLength: Long) {
                        Log.d(
                            "Bifrost_UCManager",
                            "progress Now currentOffset = $currentOffset totalLength = $totalLength"
                        )
                        Utils.getApp().runOnUiThread {
                            // Percent done, truncated, computed in Long arithmetic: 3,000 of 8,000
                            // bytes gives 300000 / 8000 = 37.
                            progressCallback((currentOffset * 100 / totalLength).toInt())
                        }
                    }

                    override fun taskStart(task: DownloadTask, model: Listener1Assist.Listener1Model) {
                        Log.d("Bifrost_UCManager", "taskStart Now")
                    }

                    override fun taskEnd(task: DownloadTask, cause: EndCause, e: Exception?, model: Listener1Assist.Listener1Model) {
                        Log.d("Bifrost_UCManager", "taskEnd Now")
                        Log.d(
                            "Bifrost_UCManager",
                            "taskEnd Now cause = $cause Thread = ${Thread.currentThread().name}"
                        )
                        // A cancelled task ends silently, so the callback receives neither success
                        // nor failure.
                        if (cause == EndCause.CANCELED) {
                            // 被取消的任务不回调
                            return
                        }
                        finishTask(task, cause)
                    }

                    override fun retry(task: DownloadTask, cause: ResumeFailedCause) {

                    }

                },
                false
            )
    }

    /**
     * 加入到队列中进行下载
     */
    private fun downloadUCByQueue() {
        val abiInfo = UCSoInfo.getUCSoAbi()
        Log.d("Bifrost_UCManager", "downloadUCByQueue Thread = ${Thread.currentThread().name}")
        FileDownLoadManager.instance
            .download(
                DownloadUtils.getDirPath(MPAAS_PLUGIN_LIB_DIR),
                abiInfo.soUrl,
                UCInstallUtils.getUcSoZipName(),
                object : DownloadListener1() {
                    override fun connected(
                        task: DownloadTask,
                        blockIndex: Int,
                        currentOffset: Long,
                        totalLength: Long,
                    ) {
                    }

                    override fun progress(task: DownloadTask, currentOffset: Long, totalLength: Long) {
                        Log.d(
                            "Bifrost_UCManager",
                            "progress  currentOffset = $currentOffset totalLength = $totalLength"
                        )
                    }

                    override fun taskStart(task: DownloadTask, model: Listener1Assist.Listener1Model) {
                        Log.d("Bifrost_UCManager", "taskStart Thread = ${Thread.currentThread().name}")
                    }

                    override fun taskEnd(task: DownloadTask, cause: EndCause, e: Exception?, model: Listener1Assist.Listener1Model) {
                        Log.d("Bifrost_UCManager", "taskEnd Thread = ${Thread.currentThread().name}")
                        // Once the immediate path has started it owns the result, so this listener
                        // returns and the outcome is not reported twice.
                        if (isNowDownload) {
                            // 立即下载会处理结果
                            return
                        }
                        finishTask(task, cause)
                    }

                    override fun retry(task: DownloadTask, cause: ResumeFailedCause) {
                    }
                },
                false
            )
    }

    /**
     * Reports success only when the task completed, the file exists, its lowercased MD5 equals
     * abiInfo.md5 and unzipping into getUCDownDirPath does not throw. Every other case reports
     * HB_DOWNLOAD_FAIL.
     */
    private fun finishTask(task: DownloadTask, cause: EndCause) {
        val file = task.file
        if (cause == EndCause.COMPLETED && file != null && file.exists()) {
            val md5 = FileUtils.getFileMD5ToString(file)
            // Lowercasing makes the comparison independent of the hex case FileUtils returns;
            // inside apply the digest is this, which onLoadSuccess receives.
            md5.toLowerCase().apply {
                Log.d("Bifrost_UCManager", "taskEnd:md5 =  " + this + " code md5 = " + abiInfo.md5)
                if (this == abiInfo.md5) {
                    val unzipped = try {
                        ZipUtils.unzipFile(file.path, UCInstallUtils.getUCDownDirPath());
                        true
                    } catch (e: Exception) {
                        e.printStackTrace()
                        false
                    }
                    if (unzipped) {
                        // 下载成功
                        callback?.onLoadSuccess(this)
                    } else {
                        callback?.onLoadFail(UCCode.HB_DOWNLOAD_FAIL)
                    }
                } else {
                    callback?.onLoadFail(UCCode.HB_DOWNLOAD_FAIL)
                }
            }
            // The zip is deleted after every completed check, matched or not, but is left in place
            // when the download did not complete.
            task.file?.delete()
        } else {
            // 下载失败 ...
            callback?.onLoadFail(UCCode.HB_DOWNLOAD_FAIL)
        }
    }

    fun downloadUC(downLoadCallback: UCSoLoader.LoadCallback, activity: Activity?, progressCallback: (Int) -> Unit) {
        Log.d("Bifrost_UCManager", "loadUCByDownload")
        callback = downLoadCallback
        // A non-null Activity selects the immediate path; null falls back to the queued path,
        // which sends no progress updates.
        activity?.let {
            // 使用立即下载
            downloadUCByNow(activity, progressCallback)
        } ?: let {
            // 使用队列下载
            downloadUCByQueue()
        }
    }

    /**
     * Starts the immediate path directly and leaves the stored callback unchanged.
     */
    fun startNow(context: Activity, progressCallback: (Int) -> Unit) {
        downloadUCByNow(context, progressCallback)
    }

}
