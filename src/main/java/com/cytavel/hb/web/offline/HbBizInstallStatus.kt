package com.cytavel.hb.web.offline

/**
 * An offline business package's install state, as the offline manager posts it to its observers:
 * the SDK not set up or without offline support, no such package, installing, installed, or
 * installed anew while its page is open (the page reloads).
 */
enum class HbBizInstallStatus {
    SDK_NOT_INIT,
    SDK_NOT_SUPPORT_OFFLINE,
    BIZ_NOT_EXIST,
    BIZ_INSTALL_ING,
    BIZ_INSTALL_COMPLETED,
    BIZ_FORCE_RELOAD
}
