/*
 * Tracks offline web packages per business name, installs them at startup and on request, and
 * exposes their resource loaders and install status to the web container. When offline support is
 * on, construction starts a background task that merges local packages with recorded versions and
 * creates one WebOfflineController per business. Install progress flows through per-business
 * LiveData set on the main handler, while removals are announced on a separate LiveData carrying
 * the business name. installBizVersion and setBizVersion serialize on one lock; startup
 * installation does not take it.
 */
package com.cytavel.hb.web.offline

import android.app.Application
import android.content.Context
import android.text.TextUtils
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.cytavel.hb.web.WebContainerConfig
import com.cytavel.hb.web.WebContainerDelegate
import com.cytavel.hb.web.WebResourceInterceptor
import com.cytavel.hb.web.WebRuntime
import com.cytavel.hb.web.log.FileLogger
import com.cytavel.hb.web.offline.cache.impl.OfflineCacheStore
import com.cytavel.hb.web.offline.core.OfflineContext
import com.cytavel.hb.web.offline.core.OfflinePackageUtils
import com.cytavel.hb.web.offline.core.OfflineVersionStore
import com.cytavel.hb.web.offline.core.WebOfflineController
import com.cytavel.hb.web.offline.entity.HbBizVersion
import com.cytavel.hb.web.offline.entity.LocalPackageItem
import com.cytavel.hb.web.offline.entity.PkgInfoRequest
import com.cytavel.hb.web.offline.entity.PkgVersionInfo
import com.cytavel.hb.web.offline.entity.RemotePkgRequestV3
import com.cytavel.hb.web.offline.loader.WebResourceLoaderImpl
import com.cytavel.hb.web.offline.pkg.OfflinePkgManager
import com.cytavel.hb.web.util.DebugUrlStore
import com.cytavel.hb.web.util.SpHelper
import com.cytavel.hb.web.util.WithoutInitValueMutableLiveData
import java.util.concurrent.ConcurrentHashMap

class OfflinePackageManager(application: Application, config: WebContainerConfig) : OfflineManager {

    /**
     * Held by installBizVersion and setBizVersion so an install and a removal do not interleave.
     */
    private val lock = Any()
    /**
     * Per-business install status, created by createStatusLiveData or observeInstallStatus;
     * entries are never removed here.
     */
    private val statusLiveDataMap: Lazy<ConcurrentHashMap<String, MutableLiveData<HbBizInstallStatus>>> =
        lazy { ConcurrentHashMap() }
    /**
     * Receives the business name each time setBizVersion removes a package; observeMessages
     * subscribes to it.
     */
    private val changeLiveData: Lazy<WithoutInitValueMutableLiveData<String>> =
        lazy { WithoutInitValueMutableLiveData() }
    /**
     * Business name to the controller serving its active package; read by every loader and version
     * getter.
     */
    private val installedPkgMap: Lazy<ConcurrentHashMap<String, WebOfflineController>> =
        lazy { ConcurrentHashMap(4) }

    private var config: WebContainerConfig? = config
    private val offlineEnabled: Boolean

    private val webProvider: WebResourceInterceptor?

    init {
        // In verbose mode the debug preference decides, defaulting to enabled when nothing was
        // saved; otherwise the offline cache config decides.
        val hasOffline = if (config.verbose) {
            val shp = application.getSharedPreferences("oho_realm_debug", Context.MODE_PRIVATE)
            shp.getBoolean("offlineEnable", true)
        } else {
            config.offlineCache.isEnabled
        }

        offlineEnabled = hasOffline

        FileLogger.warn("OfflineModule", "离线功能: $hasOffline")

        if (hasOffline) {
            webProvider = WebResourceLoaderImpl(config.offlineCache)
            // The version store is initialized before its versions are listed, and the temp cache
            // is cleared before any package is loaded.
            WebRuntime.execute2 {
                OfflinePkgManager.clearTempCache(application)
                OfflineVersionStore.init(SpHelper(application))
                val localPkgMap = OfflinePackageUtils.loadLocalPackages(application)
                val remoteSaveMap = OfflineVersionStore.listVersions()
                val mergeMap = mergeLocalAndRemote(localPkgMap, remoteSaveMap)
                // installBiz skips businesses already installed or disabled by the dynamic config.
                mergeMap.forEach { (_, pkgVersionInfo) ->
                    installBiz(application, config.offlineCache, pkgVersionInfo)
                }
            }
        } else {
            webProvider = null
        }
    }


    private fun mergeLocalAndRemote(
        localMap: Map<String, LocalPackageItem>?,
        localSaveList: List<HbBizVersion>): Map<String, PkgVersionInfo> {
        val result: MutableMap<String, PkgVersionInfo> = mutableMapOf()
        // With no local packages the recorded list is copied as is; a later entry with the same
        // bizName overwrites an earlier one.
        if (localMap == null || localMap.isEmpty()) {
            localSaveList.forEach { versionInfo ->
                result[versionInfo.bizName] = versionInfo
            }
            return result
        }

        // 本地包与已记录版本同时存在时取版本较高者, 版本相同时以已记录版本为准
        localSaveList.forEach { versionInfo ->
            val setVersionItem = localMap[versionInfo.bizName]
            if (setVersionItem != null) {
                // A positive comparison keeps the local item; zero or negative keeps the recorded
                // version.
                if (OfflinePackageUtils.compareVersions(setVersionItem.version, versionInfo.version) > 0) {
                    result[versionInfo.bizName] = setVersionItem
                } else {
                    result[versionInfo.bizName] = versionInfo
                }
            } else {
                result[versionInfo.bizName] = versionInfo
            }
        }

        // Adds local packages that have no recorded entry without overwriting ones already chosen
        // above.
        localMap.forEach {
            if (!result.containsKey(it.key)) {
                result[it.key] = it.value
            }
        }

        return result
    }

    private fun getStatusLiveDataMap(): ConcurrentHashMap<String, MutableLiveData<HbBizInstallStatus>> {
        return statusLiveDataMap.value
    }

    private fun getChangeLiveData(): WithoutInitValueMutableLiveData<String> {
        return changeLiveData.value
    }

    private fun getInstalledPkgMap(): ConcurrentHashMap<String, WebOfflineController> {
        return installedPkgMap.value
    }

    /**
     * Falls back to EmptyResourceLoader so callers always get a non-null interceptor, even with
     * offline support off.
     */
    override val defaultLoader: WebResourceInterceptor get() {
        return webProvider ?: EmptyResourceLoader
    }

    override fun getBizVersion(biz: String): String? {
        return getInstalledPkg(biz)?.getCurrentVersion()
    }

    fun getInstalledPkg(biz: String): WebOfflineController? {
        return getInstalledPkgMap()[biz]
    }

    /**
     * Early failures call nextAction(false) synchronously on the caller's thread; otherwise
     * nextAction is handed to checkRemotePackageV3 from a background task.
     */
    fun refreshRemotePkgs(context: Context, tag: String?, channel: String?, nextAction: (Boolean) -> Unit) {
        val config = config
        if (config == null || !offlineEnabled) {
            nextAction.invoke(false)
            return
        }
        val packageUrl = if (WebContainerDelegate.isDebug()) {
            DebugUrlStore.getDebugUrl(context, this.config?.infoProvider)
        } else {
            this.config?.infoProvider?.getServerGateway()
        }
        if (packageUrl.isNullOrEmpty()) {
            nextAction.invoke(false)
            return
        }
        val env = this.config?.infoProvider?.getEnv()
        val appName = this.config?.infoProvider?.getAppName()
        if (appName == null || env == null) {
            nextAction.invoke(false)
            return
        }
        WebRuntime.execute2 {
            val cookie = this.config?.infoProvider?.getCookie()
            val token = this.config?.infoProvider?.getToken()
            val appVersion = OfflinePackageUtils.getAppVersionName(context) ?: ""
            val savePkgList = OfflineVersionStore.loadVersions()
            val pkgArrayList = ArrayList<PkgInfoRequest>()
            // Only recorded versions whose realEnv matches the current env are reported; a null
            // list sends an empty package list.
            savePkgList?.forEach {
                if (it.realEnv() == env) {
                    pkgArrayList.add(PkgInfoRequest(it.bizName, it.version))
                }
            }
            val remotePkgRequestV3 = RemotePkgRequestV3(
                appName,
                appVersion,
                pkgArrayList,
                env,
                cookie,
                token,
                channel
            )

            OfflinePkgManager.checkRemotePackageV3(context, tag, packageUrl, remotePkgRequestV3, this.config?.infoProvider?.getHeaders(), nextAction)
        }
    }


    /**
     * Returns silently when config is null; any exception is printed and swallowed. The installed
     * map entry is replaced only inside the controller's completion callback.
     */
    override fun installBizVersion(context: Context, notifyUiReload: Boolean, bizVersion: HbBizVersion) {
        synchronized(lock) {
            try {
                val biz = bizVersion.bizName
                val offlineCache = config?.offlineCache ?: return
                // Statuses reach observers only if a status LiveData already exists for biz, since
                // setBizStatus ignores unknown names.
                postInstallStatus(biz, HbBizInstallStatus.BIZ_INSTALL_ING)
                val offlineContext = OfflineContext(context, offlineCache)
                WebOfflineController(offlineContext, bizVersion) {
                    getInstalledPkgMap()[biz] = it
                    FileLogger.debug("refreshPkg", "notifyUiReload: $notifyUiReload")
                    // Both statuses go through the main handler in order, and each becomes a
                    // separate setValue, so observers see FORCE_RELOAD and then COMPLETED.
                    if (notifyUiReload) {
                        postInstallStatus(biz, HbBizInstallStatus.BIZ_FORCE_RELOAD)
                    }
                    postInstallStatus(biz, HbBizInstallStatus.BIZ_INSTALL_COMPLETED)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    override fun observeMessages(owner: LifecycleOwner, observer: Observer<String>) {
        getChangeLiveData().observe(owner, observer)
    }

    /**
     * SDK_NOT_INIT and SDK_NOT_SUPPORT_OFFLINE are delivered directly, without registering the
     * observer.
     */
    override fun observeInstallStatus(biz: String, owner: LifecycleOwner, observer: Observer<HbBizInstallStatus>) {
        if (config == null) {
            observer.onChanged(HbBizInstallStatus.SDK_NOT_INIT)
            return
        }
        if (!offlineEnabled) {
            observer.onChanged(HbBizInstallStatus.SDK_NOT_SUPPORT_OFFLINE)
            return
        }
        if (getStatusLiveDataMap()[biz] == null) {
            val liveData = MutableLiveData<HbBizInstallStatus>()
            // postValue delivers BIZ_NOT_EXIST later on the main thread, so it may arrive after
            // the observer is attached.
            liveData.postValue(HbBizInstallStatus.BIZ_NOT_EXIST)
            getStatusLiveDataMap()[biz] = liveData
        }
        getStatusLiveDataMap()[biz]?.observe(owner, observer)
    }

    /**
     * Attaches nothing when no status LiveData exists yet for biz.
     */
    override fun observeInstallStatusForever(biz: String, observer: Observer<HbBizInstallStatus>) {
        getStatusLiveDataMap()[biz]?.observeForever(observer)
    }

    /**
     * Removes a package rather than setting one. A null version removes whatever is installed; a
     * non-null version removes only on a match, e.g. with "3" installed, ("biz", "2") returns
     * unchanged while ("biz", "3") releases it.
     */
    override fun setBizVersion(biz: String, version: String?) {
        synchronized(lock) {
            val currentVersion = getInstalledPkg(biz)?.getCurrentVersion()
            if (version != null && !TextUtils.equals(currentVersion, version)) {
                return
            }
            FileLogger.debug("删除离线包", "$biz: $version")
            getInstalledPkgMap().remove(biz)?.releaseCache()
            OfflineCacheStore.removeCache(biz, version ?: "")
            // Clears the recorded version so the next startup merge no longer picks this business
            // from the store.
            OfflineVersionStore.recordVersion(biz, "", "", "", "")
            getChangeLiveData().postValue(biz)
        }
    }

    override fun getInstallStatus(biz: String): HbBizInstallStatus {
        if (!offlineEnabled) {
            return HbBizInstallStatus.SDK_NOT_SUPPORT_OFFLINE
        }
        // Falls back to BIZ_NOT_EXIST when there is no LiveData or it holds no value yet.
        return getStatusLiveDataMap()[biz]?.value ?: HbBizInstallStatus.BIZ_NOT_EXIST
    }

    override fun clearCache() {
        OfflineCacheStore.clearAll()
    }

    private fun installBiz(context: Context, b: OfflineConfig2, info: PkgVersionInfo) {
        val biz = info.bizNameStr
        // An existing controller is kept; startup never replaces a package installed earlier.
        if (getInstalledPkgMap().containsKey(biz)) return
        val allowList = WebContainerDelegate.getDynamicConfig()
        // A null dynamic config allows every business.
        if (allowList != null && !allowList.isBizEnabled(biz)) {
            FileLogger.warn("installBiz", "$biz" + "在配置中被禁用了, 不加载该离线包。")
            return
        }
        // Reuses or creates the status LiveData so the completion callback has one to update.
        createStatusLiveData(biz)
        val offlineContext = OfflineContext(context, b)
        // Unlike installBizVersion, the map entry is set at once, before installation completes.
        getInstalledPkgMap()[biz] = WebOfflineController(offlineContext, info) {
            postInstallStatus(biz, HbBizInstallStatus.BIZ_INSTALL_COMPLETED)
        }
        scheduleBizLoad(context, biz)
    }

    private fun scheduleBizLoad(context: Context, biz: String) {
        // Old-version cleanup runs 2000 ms after installation starts.
        WebRuntime.postDelayedTask(2000L) {
            loadBizPkg(context, biz)
        }
    }

    private fun postInstallStatus(biz: String, status: HbBizInstallStatus) {
        // Posting to the main handler makes the LiveData setValue legal from any thread.
        WebRuntime.mainHandler.post { setBizStatus(biz, status) }
    }

    private fun setBizStatus(biz: String, status: HbBizInstallStatus) {
        getStatusLiveDataMap()[biz]?.value = status
    }

    private fun createStatusLiveData(biz: String) {
        // getOrPut reuses an existing LiveData so observers already attached keep receiving
        // updates.
        getStatusLiveDataMap().getOrPut(biz) { MutableLiveData<HbBizInstallStatus>() }.postValue(HbBizInstallStatus.BIZ_INSTALL_ING)
    }

    override fun getLoaderFor(biz: String): WebResourceInterceptor? {
        return getInstalledPkg(biz)?.getHandler()
    }

    /**
     * Controllers whose handler is null are left out of the result.
     */
    override val installedVersions: Map<String, UniqueBizLoader> get() {
        val map = HashMap<String, UniqueBizLoader>()
        getInstalledPkgMap().forEach { pkg ->
            pkg.value.getHandler()?.let { cache -> map[pkg.key] = UniqueBizLoader(pkg.value.getCurrentVersion(), pkg.value.getPkgPath(), pkg.value.getDeployVersion(), cache) }
        }
        return map
    }

    override val isReady: Boolean get() {
        return offlineEnabled
    }

    override val loadedCount: Int get() {
        return OfflineCacheStore.getLoadedCount()
    }

    override val pendingCount: Int get() {
        return OfflineCacheStore.getPendingCount()
    }

    /**
     * Empty outside debug builds; each triple holds package path, current version, then deploy
     * version.
     */
    override val versionInfoMap: HashMap<String, Triple<String?, String?, String?>> get() {
        if (!WebContainerDelegate.isDebug()) {
            return HashMap()
        } else {
            val map = HashMap<String, Triple<String?, String?, String?>>()
            getInstalledPkgMap().forEach {
                map[it.key] = Triple(it.value.getPkgPath(), it.value.getCurrentVersion(), it.value.getDeployVersion())
            }
            return map
        }
    }

    /**
     * Debug-only: releases each controller's cache while removing it via the iterator, then clears
     * recorded versions; status LiveData are left untouched.
     */
    override fun refresh() {
        if (!WebContainerDelegate.isDebug()) {
            return
        }
        getInstalledPkgMap().let { map ->
            val iterator = map.iterator()
            while (iterator.hasNext()) {
                iterator.next().value.releaseCache()
                iterator.remove()
            }
        }
        OfflineVersionStore.clearVersions()
    }

    /**
     * Only deletes older versions of the business from disk.
     */
    private fun loadBizPkg(context: Context, biz: String) {
        OfflinePkgManager.deleteOldVersions(context, biz)
    }


}
