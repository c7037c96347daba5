/*
 * Intercepts uncaught exceptions to decide whether a loaded Tinker patch must be removed, then
 * passes the crash on to the handler that was the default when this one was built. Removal happens
 * when AutoCleanStrategy returns a non-pass code, in which case the reason and the exception text
 * are written to a cache file. It also happens when an IllegalAccessError carrying the
 * pre-verified-class message appears in a cause chain that contains an Xposed bridge frame.
 * Removal kills the app's other processes, cleans the patch and stores a Tinker-disabled flag in
 * shared preferences.
 */
package com.cytavel.hotfix.crash

import com.cytavel.hotfix.util.TinkerManager
import com.cytavel.hotfix.util.ensureParentDir
import com.cytavel.hotfix.util.getPatchArchive
import com.tencent.tinker.entry.ApplicationLike
import com.tencent.tinker.lib.tinker.TinkerApplicationHelper
import com.tencent.tinker.loader.shareutil.ShareTinkerInternals
import com.tencent.tinker.loader.shareutil.ShareTinkerLog

class HelloPatchUncaughtExceptionHandler : Thread.UncaughtExceptionHandler {
    /**
     * This handler must be constructed while a default handler is already set, or the !! throws.
     */
    private val defaultHandler = Thread.getDefaultUncaughtExceptionHandler()!!
    /**
     * Creating the strategy here starts its startup clock and its 15 s marker cleanup.
     */
    private val strategy = AutoCleanStrategy()

    override fun uncaughtException(thread: Thread, ex: Throwable) {
        ShareTinkerLog.e("Tinker.HelloPatchUncaughtExceptionHandler", "uncaughtException:" + ex.message)
        handleUncaughtError(ex)
        defaultHandler.uncaughtException(thread, ex)
    }

    private fun handleUncaughtError(ex: Throwable) {
        val ctx = TinkerManager.getApplicationLike()

        if (ctx == null || ctx.application == null) {
            ShareTinkerLog.w("Tinker.HelloPatchUncaughtExceptionHandler", "applicationlike is null")
            return
        }

        // Without a successfully loaded patch there is nothing to clean. The strategy then never
        // runs, so its marker file is left untouched.
        if (!isTinkerLoaded(ctx)) return
        val rst = strategy.executeRule(ctx.application, ex)
        //if need auto clean tinker
        if (rst != AutoCleanStrategy.RULE_PASS) {
            ShareTinkerLog.w("Tinker.HelloPatchUncaughtExceptionHandler", "start auto clean tinker patch")
            disableTinker(ctx)
            // E.g. RULE_SECURITY with a NoClassDefFoundError produces
            // "patch_cleaned_security;java.lang.NoClassDefFoundError: ..." from the exception's
            // toString.
            val rstStr = (
                if (rst == AutoCleanStrategy.RULE_SECURITY) {
                    "patch_cleaned_security"
                } else {
                    "patch_cleaned_startup"
                }
                ) + ";" + ex
            // The file is deleted and recreated so it holds only this crash's record. Its parent
            // directory is created first.
            val patchFile = ensureParentDir(getPatchArchive(ctx.application, "hotfixAuthExceptionInfo"))
            if (patchFile.exists()) {
                patchFile.delete()
            }
            patchFile.createNewFile()
            patchFile.writeText(rstStr)
            return
        }

        // Walks the cause chain from the top. Once a throwable with an Xposed frame is seen, it
        // and every deeper cause are checked for the IllegalAccessError verification message.
        var isCauseByXposed = false
        var tempCause : Throwable? = ex
        while (tempCause != null) {
            if (!isCauseByXposed) {
                isCauseByXposed = isXposedCrash(tempCause)
            }
            if (isCauseByXposed && tempCause is IllegalAccessError) {
                val illegalErrorMsg = tempCause.message
                val isVerificationError = if (!illegalErrorMsg.isNullOrEmpty()) {
                    illegalErrorMsg.contains("Class ref in pre-verified class resolved to unexpected implementation")
                } else {
                    false
                }
                if (isVerificationError) {
                    ShareTinkerLog.e(
                        "Tinker.HelloPatchUncaughtExceptionHandler",
                        "have xposed: just clean tinker",
                    )
                    disableTinker(ctx)
                    return
                }
            }
            tempCause = tempCause.cause
        }
    }

    private fun isTinkerLoaded(ctx: ApplicationLike): Boolean {
        if (!TinkerApplicationHelper.isTinkerLoadSuccess(ctx)) {
            ShareTinkerLog.w("Tinker.HelloPatchUncaughtExceptionHandler", "tinker is not loaded")
            return false
        }
        return true
    }

    /**
     * The steps run in this order: other processes are killed first, then the patch is cleaned,
     * then the disable flag is stored.
     */
    private fun disableTinker(ctx: ApplicationLike) {
        ShareTinkerInternals.killAllOtherProcess(ctx.application)
        TinkerApplicationHelper.cleanPatch(ctx)
        ShareTinkerInternals.setTinkerDisableWithSharedPreferences(ctx.application)
    }

    /**
     * Only this throwable's own frames are checked, not its causes. Any class name containing the
     * Xposed bridge class name counts.
     */
    private fun isXposedCrash(throwable: Throwable): Boolean {
        for (element in throwable.stackTrace) {
            if (element.className?.contains("de.robv.android.xposed.XposedBridge") == true) {
                return true
            }
        }
        return false
    }
}
