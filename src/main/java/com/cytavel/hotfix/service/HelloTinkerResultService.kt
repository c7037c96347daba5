/*
 * Receives Tinker's patch-merge result in a subclass of DefaultTinkerResultService, then records
 * and reports it. onHandleIntent keeps an optional error code from the intent before handing
 * control to the base class, which calls onPatchResult. That method promotes or rejects the
 * temporary patch through reportLoadResult, stops the patch process, and deletes the raw patch
 * file. It then signals the outcome through logs, optional toasts and the configured install
 * callback.
 */
package com.cytavel.hotfix.service

import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.widget.Toast
import com.cytavel.hotfix.core.HelloHotFix
import com.cytavel.hotfix.core.HotFixLog
import com.cytavel.hotfix.track.HotFixTracker
import com.cytavel.hotfix.track.TrackEvent
import com.cytavel.hotfix.util.PatchInfoStore
import com.tencent.tinker.lib.service.DefaultTinkerResultService
import com.tencent.tinker.lib.service.PatchResult
import com.tencent.tinker.lib.util.TinkerServiceInternals
import com.tencent.tinker.loader.shareutil.ShareTinkerLog
import java.io.File

/**
 * 补丁合并结果通知服务
 */
class HelloTinkerResultService : DefaultTinkerResultService() {
    /**
     * Set in onHandleIntent only when the intent carries a "type" string. Otherwise this instance
     * keeps the value it held before, starting from 0. It is sent only with failure events.
     */
    private var errorCode = 0

    /**
     * 上报补丁加载结果
     *
     * @param isSuccess 是否加载成功
     */
    private fun reportLoadResult(isSuccess: Boolean, result: PatchResult) {
        // Both snapshots are read before any store change, so currentPatch is still the previously
        // applied patch and becomes nextPatchId in the event.
        val nextPatch = PatchInfoStore.getTmpPatch(application)
        val currentPatch = PatchInfoStore.getPatch(application)

        val patchId: String?
        val eventType = when (isSuccess) {
            true -> {
                patchId = nextPatch.releaseId
                // On success the temporary patch becomes the applied one. On failure it is saved
                // as the latest failed patch, which needFetchPatch checks by MD5 so that the same
                // patch is not downloaded again.
                PatchInfoStore.savePatch(application, nextPatch)
                "patch_load_success"
            }
            else -> {
                patchId = nextPatch.releaseId
                PatchInfoStore.saveLatestFailedPatch(application, nextPatch)
                "patch_load_failed"
            }
        }

        // Cleared on both outcomes, so each temporary patch is reported once.
        PatchInfoStore.clearTmpPatch(application)

        when (eventType) {
            "patch_load_success" -> {
                HotFixTracker.track(
                    TrackEvent(
                        patchId = patchId,
                        eventType = "patch_load_success",
                        nextPatchId = currentPatch.releaseId
                    )
                )
                HotFixLog.writeLog(this, "load success;\n")
            }
            else -> {
                HotFixTracker.track(
                    TrackEvent(
                        patchId = patchId,
                        eventType = "patch_load_failed",
                        nextPatchId = currentPatch.releaseId,
                        errorCode = errorCode
                    )
                )
                HotFixLog.writeLog(this, "load fail;\n")
            }
        }

    }

    override fun onHandleIntent(intent: Intent?) {
        val token = "type"
        ShareTinkerLog.i(
            "Tinker.HelloTinkerResultService",
            "on handle event, custom event = ${intent?.getStringExtra(token)}"
        )
        // True only when the intent is non-null and has a "type" string extra; the error code then
        // defaults to 0 if absent.
        if (intent?.let { token }?.let { intent?.getStringExtra(token) } != null) {
            errorCode = intent?.getIntExtra("errorCode", 0) ?: 0
        }
        // The base class then dispatches to onPatchResult, which is why errorCode must be set
        // first.
        super.onHandleIntent(intent)
    }

    override fun onPatchResult(result: PatchResult?) {
        if (result == null) {
            ShareTinkerLog.e("Tinker.HelloTinkerResultService", "HelloTinkerResultService received null result!!!!")
            return
        }

        // Return early because the code below reads HelloHotFix.config.
        if (!HelloHotFix.isInitialized) {
            ShareTinkerLog.e("Tinker.HelloTinkerResultService", "HelloTinkerResultService HelloHotFix.config not init !!!!")
            return
        }

        ShareTinkerLog.i("Tinker.HelloTinkerResultService", "tinker on patch result = ${result.isSuccess}")
        ShareTinkerLog.i("Tinker.HelloTinkerResultService", "HelloTinkerResultService receive result: %s", result.toString())

        // Stores and reports the result before the patch process is killed.
        reportLoadResult(result.isSuccess, result)

        // 终止patch进程
        TinkerServiceInternals.killTinkerPatchServiceProcess(applicationContext)

        if (result.isSuccess) {
            // Only a successful merge deletes the raw patch file; on failure it is kept.
            deleteRawPatchFile(File(result.rawPatchFilePath))
            // When checkIfNeedKill returns true, the install is logged as waiting for a reboot and
            // the onPatchInstalled callback fires. Otherwise the patch is treated as already
            // installed.
            if (checkIfNeedKill(result)) {
                ShareTinkerLog.i("Tinker.HelloTinkerResultService", "")
                HotFixLog.writeLog(this, "install success and wait reboot;\n")
                if (HelloHotFix.config.isToastEnabled) {
                    val context = this
                    // Toasts are posted to the main looper because onHandleIntent runs on a worker
                    // thread without one.
                    Handler(Looper.getMainLooper()).post {
                        showRebootToast(context, "")
                    }
                }
                HelloHotFix.config.onPatchInstalled?.invoke()
            } else {
                HotFixLog.writeLog(this, "already install the newly patch version;\n")
                ShareTinkerLog.i("Tinker.HelloTinkerResultService", "I have already install the newly patch version!")
                if (HelloHotFix.config.isToastEnabled) {
                    val context = this
                    Handler(Looper.getMainLooper()).post {
                        showAlreadyInstalledToast(
                            context, "I have already install the newly patch version!"
                        )
                    }
                }
            }
        } else {
            ShareTinkerLog.i("Tinker.HelloTinkerResultService", "")
            if (HelloHotFix.config.isToastEnabled) {
                val context = this
                Handler(Looper.getMainLooper()).post {
                    showFailToast(
                        context, ""
                    )
                }
            }
        }
    }

    companion object {
        /**
         * The three helpers are identical apart from their names. Each one shows a long toast
         * through the application context.
         */
        private fun showRebootToast(context: HelloTinkerResultService, msg: String) {
            Toast.makeText(context.applicationContext, msg, Toast.LENGTH_LONG).show()
        }

        private fun showAlreadyInstalledToast(context: HelloTinkerResultService, msg: String) {
            Toast.makeText(context.applicationContext, msg, Toast.LENGTH_LONG).show()
        }

        private fun showFailToast(context: HelloTinkerResultService, msg: String) {
            Toast.makeText(context.applicationContext, msg, Toast.LENGTH_LONG).show()
        }
    }
}
