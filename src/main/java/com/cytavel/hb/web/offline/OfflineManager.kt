/*
 * Defines offline web bundles keyed by business name: reading and setting versions, installing an
 * HbBizVersion, and observing install status and messages through androidx Observers. It also
 * hands out a WebResourceInterceptor for each business alongside a default one.
 */
package com.cytavel.hb.web.offline

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.cytavel.hb.web.WebResourceInterceptor
import com.cytavel.hb.web.offline.entity.HbBizVersion

interface OfflineManager {

    val defaultLoader: WebResourceInterceptor

    fun getBizVersion(bizName: String): String?

    fun installBizVersion(context: Context, wait: Boolean, deploy: HbBizVersion)

    fun observeMessages(owner: LifecycleOwner, observer: Observer<String>)

    fun observeInstallStatus(
        bizName: String,
        owner: LifecycleOwner,
        observer: Observer<HbBizInstallStatus>
    )

    fun observeInstallStatusForever(
        bizName: String,
        observer: Observer<HbBizInstallStatus>
    )

    fun setBizVersion(bizName: String, version: String?)

    fun getInstallStatus(bizName: String): HbBizInstallStatus

    fun clearCache()

    /**
     * Nullable, unlike defaultLoader, so a caller must handle a business name that has no loader.
     */
    fun getLoaderFor(bizName: String): WebResourceInterceptor?

    val isReady: Boolean
    val loadedCount: Int
    val pendingCount: Int
    val installedVersions: Map<String, UniqueBizLoader>
    /**
     * Each business name maps to a Triple of three nullable strings.
     */
    val versionInfoMap: HashMap<String, Triple<String?, String?, String?>>
    fun refresh()
}
