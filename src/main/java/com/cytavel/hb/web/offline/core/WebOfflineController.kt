/*
 * Manages one business's offline package. It works out the package's working directory, asks
 * WebResourceLoaderFactory.loadPackage to load it, and stores the returned path and interceptor.
 * After storing them it calls completedCallback. The version getters return null until the
 * interceptor arrives and again after releaseCache. releaseCache deletes the directory through
 * WebRuntime.execute2 and drops the interceptor.
 */
package com.cytavel.hb.web.offline.core

import com.cytavel.hb.web.WebResourceInterceptor
import com.cytavel.hb.web.WebRuntime
import com.cytavel.hb.web.log.FileLogger
import com.cytavel.hb.web.offline.entity.PkgVersionInfo
import com.cytavel.hb.web.util.DeviceUtils2
import unnamed.WebResourceLoaderFactory
import java.io.File

/**
 * 离线包工作目录操作类，包含解析离线包到缓存目录及离线包的释放
 */
class WebOfflineController(offlineContext: OfflineContext,
                           offlineInfo: PkgVersionInfo,
                           completedCallback: (WebOfflineController) -> Unit) {
    val TAG = "WebOfflineController"
    private val offlineInfo: PkgVersionInfo
    private val cacheDir: String
    private var cacheHandler: WebResourceInterceptor? = null
    private var pkgPath: String? = null

    /**
     * 缓存处理，通过解析到缓存目录处理
     */

    init {
        this.offlineInfo = offlineInfo
        // Uses the same getBizDirPath(context, biz, version) call as
        // OfflinePackageUtils.unpackPackage, so for equal business and version it names the
        // directory that unpackPackage fills.
        this.cacheDir = WebRuntime.getBizDirPath(offlineContext.context,
            offlineInfo.bizNameStr,
            offlineInfo.curVersion)

        FileLogger.debug(
            TAG,
            "${offlineInfo.bizNameStr} 初始化缓存实现，工作目录: "
                    + cacheDir
        )

        /**
         * 解析离线包
         */
        WebResourceLoaderFactory.loadPackage(offlineContext, offlineInfo) { pkgPath, handler ->
            this.pkgPath = pkgPath
            // Both fields are set before completedCallback runs, so the callback can read
            // getPkgPath and getHandler.
            this@WebOfflineController.cacheHandler = handler
            completedCallback(this@WebOfflineController)
        }
    }

    fun getPkgPath(): String? {
        return this.pkgPath
    }

    fun getHandler(): WebResourceInterceptor? {
        return this.cacheHandler
    }

    /**
     * 释放离线包
     */
    fun releaseCache() {
        val dir = File(this.cacheDir)
        if (dir.exists() && dir.isDirectory) {
            // Deletion runs through WebRuntime.execute2, while the interceptor is cleared at once.
            // As a result, the version getters return null immediately after this call.
            WebRuntime.execute2(Runnable { deleteDirectory(dir) })
        }
        this.cacheHandler = null
    }

    private fun deleteDirectory(dir: File) {
        DeviceUtils2.deleteRecursively(dir)
    }

    /**
     * A null handler means the package is not loaded or has been released, and both version
     * getters report it as null.
     */
    fun getCurrentVersion(): String? {
        return if (cacheHandler == null) null else this.offlineInfo.curVersion
    }

    fun getDeployVersion(): String? {
        return if (cacheHandler == null) null else this.offlineInfo.deployVersionStr
    }


}
