/*
 * Extends Tinker's load reporter to remember why a patch failed to load. When the patch is
 * cleaned, it writes that reason to an archive file. Each failure callback sets cleanReason and
 * clears lastException, while onLoadException only stores the exception. checkAndCleanPatch
 * prefers the exception's text over cleanReason. After every load result, a one-shot idle task
 * checks for a patch retry.
 */
package com.cytavel.hotfix.reporter

import android.content.Context
import android.os.Looper
import com.cytavel.hotfix.util.AppInfoUtil
import com.cytavel.hotfix.util.ensureParentDir
import com.cytavel.hotfix.util.getPatchArchive
import com.cytavel.hotfix.util.PatchInfoStore
import com.tencent.tinker.lib.reporter.DefaultLoadReporter
import com.tencent.tinker.lib.util.UpgradePatchRetry
import com.tencent.tinker.loader.shareutil.ShareTinkerLog
import java.io.File

class HelloLoadReporter(context: Context?) : DefaultLoadReporter(context) {
    /**
     * Default reason used when no failure callback ran before cleanup.
     */
    private var cleanReason: String = "tinker auto clean event"
    private var lastException: Throwable? = null

    override fun onLoadException(e: Throwable?, errorCode: Int) {
        lastException = e
        super.onLoadException(e, errorCode)
    }

    override fun onLoadFileMd5Mismatch(file: File?, fileType: Int) {
        cleanReason = "onLoadFileMd5Mismatch"
        lastException = null
        super.onLoadFileMd5Mismatch(file, fileType)
    }

    override fun onLoadFileNotFound(file: File?, fileType: Int, isDirectory: Boolean) {
        cleanReason = "onLoadFileNotFound"
        lastException = null
        super.onLoadFileNotFound(file, fileType, isDirectory)
    }

    override fun onLoadPackageCheckFail(patchFile: File?, errorCode: Int) {
        cleanReason = "onLoadPackageCheckFail, errorCode=$errorCode"
        lastException = null
        super.onLoadPackageCheckFail(patchFile, errorCode)
    }

    override fun onLoadPatchInfoCorrupted(
        oldVersion: String?,
        newVersion: String?,
        patchInfoFile: File?
    ) {
        cleanReason =
            "onLoadFileMd5Mismatch, oldVersion= $oldVersion new Version = $newVersion"
        lastException = null
        super.onLoadPatchInfoCorrupted(oldVersion, newVersion, patchInfoFile)
    }

    override fun checkAndCleanPatch() {
        super.checkAndCleanPatch()
        try {
            // The reason is written only when the stored patch's appVersion equals the installed
            // version name.
            if (PatchInfoStore.getPatch(context).appVersion == AppInfoUtil.getVersionName(context)) {
                var reason = cleanReason
                if (lastException != null) {
                    reason = lastException.toString()
                }
                // Example: a package check failure with errorCode 3 gives
                // patch_cleaned_load;onLoadPackageCheckFail, errorCode=3.
                reason = "patch_cleaned_load;$reason"
                val authExceptionFile = ensureParentDir(
                    getPatchArchive(context, "hotfixAuthExceptionInfo")
                )
                // The old file is removed so only the latest reason remains.
                if (authExceptionFile.exists()) {
                    authExceptionFile.delete()
                }
                authExceptionFile.createNewFile()
                authExceptionFile.writeText(reason)
            }
        } catch (e: Exception) {
            //ignore
        }
        // Outside the try, so stored patches are cleared even when writing the reason fails.
        PatchInfoStore.clearPatches(context)
    }

    override fun onLoadResult(patchDirectory: File?, loadCode: Int, cost: Long) {
        super.onLoadResult(patchDirectory, loadCode, cost)
        // Returning false drops the idle handler after its first run, so retry is checked once per
        // load result, when this thread's queue goes idle.
        Looper.myQueue().addIdleHandler {
            if (UpgradePatchRetry.getInstance(context).onPatchRetryLoad()) {
                ShareTinkerLog.i(
                    "Tinker.HelloLoadReporter",
                    "onReportRetryPatch"
                )
            }
            false
        }
    }
}
