/*
 * Holds the deploy checker, optional listener and app id; listener is mutable so
 * HbLinkManager.release can clear it.
 */
package com.cytavel.middle.hblink

import com.cytavel.middle.hblink.deploy.DeployChecker
import com.cytavel.middle.hblink.deploy.HbLinkListener

class HbLinkConfig(
    val deploy: DeployChecker,          // 部署检查（构造注入）
    var listener: HbLinkListener?,
    val appId: String?,
    val enabled: Boolean = false,
) {
    private val maxRetries: Int = 3

    companion object
}
