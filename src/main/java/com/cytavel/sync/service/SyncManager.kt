package com.cytavel.sync.service

import com.sankuai.waimai.router.Router

/** The app's sync service, found through the router under the key its init registers. */
object SyncManager {
    const val SERVICE_KEY = "MPaaSSyncManagerImpl"

    @JvmStatic
    fun getInstance(): SyncService = Router.getService(SyncService::class.java, SERVICE_KEY)
}
