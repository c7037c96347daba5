/*
 * Turns a locally stored offline web package into a WebResourceInterceptor and hands it to a
 * callback together with the package environment. loadPackage dispatches on the package type. A
 * "type_assets_zip" package is unpacked from an assets zip on a background task, after which a
 * backup copy of the zip is queued on a serial executor. A "type_sdcard_file" package already
 * unpacked on storage is wrapped directly. Both paths build an OfflineCacheItem from the business
 * name, environment, local directory and the OfflineCache looked up for the business name and
 * current version.
 */
package unnamed

import android.content.Context
import com.cytavel.hb.web.WebResourceInterceptor
import com.cytavel.hb.web.WebRuntime
import com.cytavel.hb.web.log.FileLogger
import com.cytavel.hb.web.offline.cache.OfflineCache
import com.cytavel.hb.web.offline.cache.impl.OfflineCacheItem
import com.cytavel.hb.web.offline.cache.impl.OfflineCacheStore
import com.cytavel.hb.web.offline.core.OfflineContext
import com.cytavel.hb.web.offline.core.OfflinePackageUtils
import com.cytavel.hb.web.offline.entity.HbBizVersion
import com.cytavel.hb.web.offline.entity.PkgVersionInfo
import com.cytavel.hb.web.util.DeviceUtils2
import java.io.File

object WebResourceLoaderFactory {

    /**
     * Exposed as a static field to Java callers through JvmField.
     */
    @JvmField
    val TAG = "WebResourceLoaderFactory"

    /**
     * 在后台保存assets上的离线包
     */
    private fun unzipAssetsInBackground(
        context: Context,
        assertPath: String,
        bizName: String,
        version: String
    ) {
        // The serial executor runs copies one after another, so backups never write concurrently.
        WebRuntime.serialExecutor.execute {
            copyAssetZip(context, assertPath, bizName, version)
        }
    }

    /**
     * 解压 assets 上的离线包
     */
    private fun unzipAssetsPackage(
        version: String,
        offlineContext: OfflineContext,
        bizName: String,
        call: (env: String?, interception: WebResourceInterceptor?) -> Unit,
        localCache: PkgVersionInfo
    ) {
        try {
            // Example: version "123" opens "hb_offline/123.zip" from assets.
            val assertPath = "hb_offline/${version}.zip"
            // A missing asset returns silently, so call is never invoked on this path.
            val inputStream =
                DeviceUtils2.openAsset(offlineContext.context, assertPath) ?: return

            FileLogger.debug(TAG,"$bizName 开始从assets本地压缩包解压离线包 $version.zip")
            // The stream is closed when the block ends, which is why the backup copy opens the
            // asset again.
            inputStream.use {
                val localInfo = OfflinePackageUtils.unpackPackage(
                    offlineContext.context,
                    it,
                    version,
                    bizName,
                    localCache.deployVersionStr
                )

                // 离线包解压成功，创建包装好的 Interception 并返回
                FileLogger.debug(TAG,"$bizName$version")
                // A null env throws here, and the catch below reports it through call(null, null).
                val env = localInfo.env!!
                val filePath = WebRuntime.getBizDirPath(offlineContext.context, bizName, version)
                // Example: env "prod" and h5VersionName "1.0" give "<bizDir>/prod/1.0" as the
                // local root.
                val path = "/$env/${localInfo.h5VersionName}"
                val localArchiveUrl = File(filePath, path).absolutePath
                val hbOfflineWebCache: OfflineCache? = OfflineCacheStore.getCache(offlineContext.context, localCache.bizNameStr, localCache.curVersion)
                val item = OfflineCacheItem(bizName, env, localArchiveUrl, hbOfflineWebCache)
                // The interceptor is handed over before the backup is scheduled, so loading does
                // not wait for the copy.
                call(env, item)
            }

            // 把assets上的离线包复制到指定路径
            unzipAssetsInBackground(offlineContext.context, assertPath, bizName, version)
        } catch (ex: Exception) {
            // Any unpack or path failure is reported as call(null, null) so the caller can fall
            // back.
            ex.printStackTrace()
            call(null, null)
        }
    }

    private fun copyAssetZip(
        context: Context,
        assertPath: String,
        bizName: String,
        version: String
    ) {
        // Failures here only affect the backup copy; the package has already been served by then.
        try {
            // 打开assets下的文件
            val backupInput =
                DeviceUtils2.openAsset(context, assertPath) ?: return
            // 备份离线包时，使用version作为文件名
            val destFile = WebRuntime.getBackupsDir(context, bizName, version) ?: return
            // The copy target is the backup file named after the version, as returned by
            // getBackupsDir.
            OfflinePackageUtils.copyStreamToPath(
                backupInput,
                destFile.absolutePath
            )
        } catch (e: Exception) {
            // 忽略异常
            e.printStackTrace()
        }
    }


    /**
     * 加载和解压 assets 上的zip 格式的离线包
     */
    private fun loadAssetsZipPackage(
        offlineContext: OfflineContext,
        localCache: PkgVersionInfo,
        call: (env: String?, interception: WebResourceInterceptor?) -> Unit
    ) {
        val version = localCache.curVersion
        val bizName = localCache.bizNameStr
        // Unpacking runs off the caller's thread, so call is invoked from that background task.
        WebRuntime.execute2 {
            unzipAssetsPackage(
                version,
                offlineContext,
                bizName,
                call,
                localCache
            )
        }
    }


    /**
     * 加载sd_card上的离线包
     */
    private fun loadSdcardPackage(
        offlineContext: OfflineContext,
        localCache: PkgVersionInfo,
        call: (env: String?, interception: WebResourceInterceptor?) -> Unit
    ) {
        val bizName = localCache.bizNameStr
        // Only HbBizVersion entries carry the path and realEnv used below; for other
        // implementations call is never invoked.
        val zipPkg = localCache as? HbBizVersion
        zipPkg?.let {
            val env = it.realEnv()
            val filePath = WebRuntime.getBizDirPath(offlineContext.context, bizName, it.version)
            // Example: a bizDir of "/data/biz/v1" and a path of "prod/index" give
            // "/data/biz/v1/prod/index".
            val webArchiveUrl = "$filePath/${it.path}"
            val hbOfflineWebCache: OfflineCache? = OfflineCacheStore.getCache(offlineContext.context, localCache.bizNameStr, localCache.curVersion)
            val item = OfflineCacheItem(bizName, env, webArchiveUrl, hbOfflineWebCache)
            call(env, item)
        }
    }

    /**
     * 通过离线包类型加载离线包
     */
    fun loadPackage(
        offlineContext: OfflineContext,
        localCache: PkgVersionInfo,
        call: (env: String?, interception: WebResourceInterceptor?) -> Unit
    ) {
        // Any other type value matches no branch, and call is never invoked.
        when (localCache.type) {
            "type_assets_zip" -> {
                loadAssetsZipPackage(offlineContext, localCache, call)
            }
            "type_sdcard_file" -> {
                loadSdcardPackage(offlineContext, localCache, call)
            }
        }
    }
}
