package com.cytavel.sync.service

import com.sankuai.waimai.router.Router

/**
 * The app's sync service, found through the router under the key its init registers. The init
 * registers it as no singleton, so the one instance is kept here.
 */
object SyncManager {
    const val SERVICE_KEY = "MPaaSSyncManagerImpl"

    private val service: SyncService by lazy { Router.getService(SyncService::class.java, SERVICE_KEY) }

    @JvmStatic
    fun getInstance(): SyncService = service
}
