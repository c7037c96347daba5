/*
 * Returns the module config's useWeChatLogin flag, or false when no config has been set.
 */
package com.cytavel.userbundle.login

import android.content.Context

internal object WeChatLoginExperiment {
    fun isWeChatLoginEnabled(
        context: Context?,
        experimentId: String,
        defaultVersionID: String,
        versionID: String
    ): Boolean = UserModuleConfigHolder.config?.useWeChatLogin ?: false
}
