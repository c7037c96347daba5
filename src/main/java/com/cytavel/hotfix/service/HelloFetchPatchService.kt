/*
 * Runs on an IntentService worker thread to ask the hotfix server for a patch, decide whether to
 * download it, and hand it to PatchDownloader. The booting action sent by start checks the network
 * and APM availability, reports any stored load-failure record, and queries HotFixApiServer with
 * the applied release id. The load-patch action instead reads a PatchInfo from the intent. Both
 * paths end in needFetchPatch, which compares the candidate against the applied and last-failed
 * patches held in PatchInfoStore, or removes the installed patch when the server marks it
 * destroyed.
 */
package com.cytavel.hotfix.service

import android.app.IntentService
import android.content.Context
import android.content.Intent
import com.cytavel.apm.matrix.HuskyAPM
import com.cytavel.hotfix.core.HotFixLog
import com.cytavel.hotfix.entity.PatchInfo
import com.cytavel.hotfix.server.HotFixApiServer
import com.cytavel.hotfix.server.PatchDownloader
import com.cytavel.hotfix.track.HotFixTracker
import com.cytavel.hotfix.track.TrackEvent
import com.cytavel.hotfix.util.getPatchArchive
import com.cytavel.networking.util.NetworkUtils as NetworkUtil2
import com.cytavel.hotfix.util.PatchInfoStore
import com.tencent.tinker.lib.tinker.Tinker
import com.tencent.tinker.loader.shareutil.ShareTinkerLog

/**
 * Tinker补丁拉取与合并服务
 */
class HelloFetchPatchService : IntentService("Tinker.HelloFetchPatchService") {
    companion object {
        private const val TAG = "Tinker.HelloFetchPatchService"
        private const val ACTION_BOOTING = "com.cytavel.hotfix.service.action.BOOTING"
        private const val ACTION_LOAD_PATCH = "com.cytavel.hotfix.service.action.LOAD_PATCH"
        /**
         * Key under which a serializable PatchInfo must be put for the load-patch action;
         * onHandleIntent drops the intent if the extra is missing or of another type.
         */
        internal const val PATCH_INFO_EXTRA = "pathc_info"
        /**
         * Archive file name whose contents reportAuthExceptionInfo turns into a tracking event on
         * the next boot check.
         */
        internal const val AUTH_EXCEPTION_INFO_FILE = "hotfixAuthExceptionInfo"

        fun start(context: Context) {
            val intent = Intent(context, HelloFetchPatchService::class.java).apply {
                action = ACTION_BOOTING
            }
            // 启动服务失败时忽略异常
            try {
                // startService can throw, for example when the platform forbids starting a service
                // from the background; the failure is swallowed, so that boot check is simply
                // skipped.
                context.startService(intent)
            } catch (e: Exception) {
            }
        }
    }

    init {
        // Asks the platform to redeliver the last intent if the process dies before onHandleIntent
        // returns, so an interrupted fetch is retried.
        setIntentRedelivery(true)
    }

    private fun handleBooting() {
        // 未检测到网络，跳过
        if (!NetworkUtil2.isNetworkAvailable(application)) {
            ShareTinkerLog.w(TAG, "当前无网，跳过补丁拉取合并流程")
            return
        }

        // husky组件不可用，取消补丁合并服务流程
        if (!HuskyAPM.isApmAvailable()) {
            ShareTinkerLog.w(TAG, "")
            return
        }

        try {
            // An empty string stands in for "no patch applied", so the server check and the
            // comparisons below get a non-null id.
            val currentApplyPatch = PatchInfoStore.getPatch(application).releaseId ?: ""

            // 尝试上报：加载补丁失败原因
            val nextApplyPatch = PatchInfoStore.getTmpPatch(application).releaseId ?: ""
            // Runs before the server query, so a recorded failure is reported even when checkPatch
            // returns null or throws.
            reportAuthExceptionInfo(application, currentApplyPatch, nextApplyPatch)

            // 检查是否需要拉取新的补丁
            val patch = HotFixApiServer.checkPatch(currentApplyPatch) ?: return

            // Exceptions from the store, server or downloader are only logged, so one failed check
            // does not crash the service.
            if (needFetchPatch(patch)) {
                PatchDownloader.syncDownloadPatch(application, patch)
            }
        } catch (throwable: Exception) {
            ShareTinkerLog.w(TAG, "handleActionBooting:${throwable.message}")
        }
    }

    private fun reportAuthExceptionInfo(
        context: Context,
        currentApplyPatch: String,
        nextApplyPatch: String
    ) {
        try {
            val file = getPatchArchive(context, AUTH_EXCEPTION_INFO_FILE)
            // A missing or empty file means there is nothing to report.
            if (!file.exists() || file.length() <= 0) {
                return
            }

            val exceptionInfo =
                file.readText().split(limit = 2, delimiters = *arrayOf())
            // Only a result with exactly two parts is used: the first becomes the event type, the
            // second the extension message. Any other shape leaves the file in place.
            if (exceptionInfo.size != 2) {
                return
            }

            HotFixTracker.track(
                TrackEvent(
                    patchId = currentApplyPatch,
                    eventType = exceptionInfo[0],
                    nextPatchId = nextApplyPatch,
                    errorCode = 0,
                    extensionMessage = exceptionInfo[1]
                )
            )
            // Deleted only after the event is tracked, so a failure earlier in this block keeps
            // the file for the next boot check.
            file.delete()
        } catch (throwable: Exception) {
        }
    }

    private fun handleLoadPatch(patch: PatchInfo) {
        // Unlike the booting path, no APM availability check is made here.
        if (!NetworkUtil2.isNetworkAvailable(application)) {
            ShareTinkerLog.w(TAG, "当前无网，跳过补丁拉取合并流程")
            return
        }

        try {
            if (needFetchPatch(patch)) {
                PatchDownloader.syncDownloadPatch(application, patch)
            }
        } catch (throwable: Exception) {
            ShareTinkerLog.w(TAG, "handleActionLoadPatch:${throwable.message}")
        }
    }

    private fun needFetchPatch(patch: PatchInfo): Boolean {
        val currentPatch = PatchInfoStore.getPatch(application)

        // A destroy flag overrides every other field: it cleans a loaded patch, records the undo,
        // clears the stored patches even when nothing was loaded, and never downloads.
        if (patch.isDestroy == true) {
            val tinker = Tinker.with(application)
            if (tinker.isTinkerLoaded) {
                tinker.cleanPatch()
                HotFixLog.writeLog(this, "cleanPatch success;\n")
                HotFixTracker.track(
                    TrackEvent(
                        patchId = currentPatch.releaseId,
                        eventType = "patch_undo_success"
                    )
                )
            }
            PatchInfoStore.clearPatches(application)
            ShareTinkerLog.i(TAG, "")
            return false
        }

        try {
            // Reports true only when the offered patch has the same non-empty release id and MD5
            // as the applied one, and that MD5 is not the last failed patch. This means the server
            // is still offering what is already installed.
            if (patch.releaseId.isNullOrEmpty()
                || patch.releaseId != currentPatch.releaseId
                || patch.patchMD5.isNullOrEmpty()
                || patch.patchMD5 != currentPatch.patchMD5
                || patch.patchMD5 == PatchInfoStore.getLatestFailedPatch(application)?.patchMD5
            ) {
                HotFixLog.trackPatchResult(false)
            } else {
                HotFixLog.trackPatchResult(true)
            }
        } catch (e: Exception) {
        }

        // Download only for a new, complete patch. For example, with applied id "7" and MD5 "a",
        // an offer of id "8" with MD5 "b" and no failed patch "b" returns true. An offer of id "8"
        // with MD5 "a", or one whose MD5 matches the latest failed patch, returns false.
        return when {
            patch.releaseId.isNullOrEmpty()
                || patch.releaseId == currentPatch.releaseId
                || patch.patchMD5.isNullOrEmpty()
                || patch.patchMD5 == currentPatch.patchMD5
                || patch.patchMD5 == PatchInfoStore.getLatestFailedPatch(application)?.patchMD5 -> {
                ShareTinkerLog.i(TAG, "当前没有合适的补丁可供下载")
                false
            }
            else -> {
                HotFixTracker.track(
                    TrackEvent(
                        patchId = patch.releaseId,
                        eventType = "patch_request_success"
                    )
                )
                true
            }
        }
    }

    override fun onHandleIntent(intent: Intent?) {
        when (intent?.action) {
            ACTION_BOOTING -> handleBooting()
            ACTION_LOAD_PATCH -> {
                val patch = intent?.getSerializableExtra(PATCH_INFO_EXTRA) as? PatchInfo ?: return
                handleLoadPatch(patch)
            }
        }
    }
}
