/*
 * Creates fresh Tinker reporters and a listener bound to the delegate's Application; each method
 * is open so subclasses can return their own.
 */
package com.cytavel.hotfix.reporter

import com.tencent.tinker.entry.ApplicationLike

open class ReporterFactory(private val appLike: ApplicationLike) {
    open fun createLoadReporter(): HelloLoadReporter {
        return HelloLoadReporter(appLike.application)
    }

    open fun createPatchReporter(): HelloPatchReporter {
        return HelloPatchReporter(appLike.application)
    }

    open fun createPatchListener(): HelloPatchListener {
        return HelloPatchListener(appLike.application)
    }
}
