/*
 * Keeps offline web packages current: checkRemotePackageV3 asks RemotePkgChecker for the remote
 * package list, upgrades the current page's package on the calling thread and then starts
 * background upgrades for the other listed packages. Each upgrade is a PkgUpdateTask stored in
 * taskMap under its business name, and the version check and map insertion share one lock, so a
 * package gets at most one running task. The caller's callback is wrapped so it answers once on
 * the main thread, from the 200 ms timeout, an empty result or the upgrade. deleteOldVersions and
 * clearTempCache prune folders on disk separately.
 */
package com.cytavel.hb.web.offline.pkg

import android.app.Application
import android.content.Context
import com.cytavel.hb.web.WebContainerDelegate
import com.cytavel.hb.web.WebRuntime
import com.cytavel.hb.web.log.FileLogger
import com.cytavel.hb.web.offline.core.OfflinePackageUtils
import com.cytavel.hb.web.offline.core.OfflinePkgTracker
import com.cytavel.hb.web.offline.core.OfflineVersionStore
import com.cytavel.hb.web.offline.entity.RemotePkgInfo
import com.cytavel.hb.web.offline.entity.RemotePkgItem
import com.cytavel.hb.web.offline.entity.RemotePkgRequestV3
import com.cytavel.hb.web.offline.pkg.PkgUpdateTask.Type
import com.cytavel.hb.web.util.DeviceUtils2
import java.io.File
import java.io.FilenameFilter
import java.util.concurrent.ConcurrentHashMap

object OfflinePkgManager {

    @JvmField
    val tag = "WebOfflinePackageManager"

    /**
     * Running update tasks keyed by business name; entries are added under lock in upgradePkg, and
     * each task is given taskMap::remove so it can drop its own entry, letting a later check start
     * a new task for that package.
     */
    private val taskMap = ConcurrentHashMap<String, PkgUpdateTask>()
    private val pkgChecker = RemotePkgChecker()
    /**
     * Guards the version check, the taskMap lookup and the insertion in upgradePkg so two callers
     * cannot create tasks for the same package at once.
     */
    private val lock = Any()

    /**
     * 清理离线包临时目录
     */
    private fun clearTempDir(context: Context) {
        // The temporary folder sits under the offline root and is deleted with everything in it; a
        // missing folder is left alone.
        val tempDir = File(WebRuntime.getDirPath(context, "hb_web_cache_temp"))
        if (tempDir.exists()) {
            DeviceUtils2.deleteRecursively(tempDir)
        }
    }

    fun clearTempCache(application: Application) {
        clearTempDir(application)
    }

    /**
     * 删除老版本
     */
    fun deleteOldVersions(context: Context, bizName: String) {
        // Without a recorded local version nothing is known to be current, so no folder is
        // deleted.
        val localInfo = OfflineVersionStore.findVersionByBiz(bizName) ?: return
        val currentVersion = localInfo.version ?: return

        val offlineDirPath: String = WebRuntime.getDirPath(context)
        val packageFolder = File(offlineDirPath, bizName + File.separator)
        if (!packageFolder.exists()) {
            return
        }

        // Names are compared part by part, numerically where both parts are numbers: with current
        // "2.0", folder "1.9" is deleted and "2.1" is kept.
        val list = packageFolder.listFiles(FilenameFilter { _, filename ->
            // 与当前版本号不一样
            filename != currentVersion
            // 比当前版本号还小
                    && OfflinePackageUtils.compareVersions(filename, currentVersion) < 0
        })
            ?: return

        // Only directories are removed; plain files in the package folder survive even when their
        // names compare lower.
        for (oldVersion: File in list) {
            if (oldVersion.isDirectory) {
                FileLogger.debug(tag,"$bizName => 删除其他 deleteOldVersion: $oldVersion")
                DeviceUtils2.deleteRecursively(oldVersion)
            }
        }
    }


    /**
     * 升级离线包
     */
    private fun upgradePkg(
        context: Context,
        appName: String,
        remotePackageV3: RemotePkgInfo,
        bizName: String,
        runAsync: Boolean,
        nextCall: ((Boolean) -> Unit)? // 主线程回调
    ) {

        // A package missing from the response reports false; the elvis with Unit only lets the
        // early return type-check whether or not nextCall is null.
        val pkg: RemotePkgItem = remotePackageV3.getPkg(bizName)
            ?: return nextCall?.invoke(false) ?: Unit

        // A null dynamic config allows every package; only an explicit disable skips the download.
        val config = WebContainerDelegate.getDynamicConfig()
        if (config != null && !config.isBizEnabled(bizName)) {
            nextCall?.invoke(false)
            FileLogger.warn("upgradePkg", bizName + "在配置中被禁用了，不拉取该离线包。")
            return
        }

        // synchronized is inline, so the return statements inside leave upgradePkg entirely and no
        // task is started.
        val updateTask = synchronized(lock) {

            // 校验 更新包不是当前版本
            val info = OfflineVersionStore.findVersionByBiz(bizName)
            // verify gets the locally stored version, or null when none is recorded; when it
            // rejects the remote package the caller gets false.
            if (!pkg.verify(info?.version)) {
                nextCall?.invoke(false)
                return
            }

            if (taskMap.keys.contains(bizName)) {
                val task = taskMap[bizName]
                // 如果是即时生效的任务，同时传入了回调，则任务完成后回调。
                if (nextCall != null && task != null && task.effectType === Type.InstantEffect) {
                    task.registerListener(object : PkgUpdateTask.TaskListener {
                        override fun onFinished(type: Type, success: Boolean) {
                            nextCall.invoke(true)
                        }
                    })
                } else {
                    nextCall?.invoke(false)
                }
                FileLogger.error(tag, "[$bizName] 更新任务执行中！！！")
                return
            }
            FileLogger.error(tag, "[$bizName] 不在taskMap中！" + taskMap.size)

            // The task gets the application context rather than the caller's context, and
            // taskMap::remove as its finish callback.
            val task = PkgUpdateTask(
                context.applicationContext,
                appName,
                pkg,
                taskMap::remove
            ) // 传入方法引用作为callback
            taskMap[bizName] = task

            // Non-instant packages answer false at once so the page does not wait for them;
            // instant ones answer true only after the task finishes.
            if (nextCall != null) {
                // 本次升级请求 完成，才通知回去。
                if (task.effectType === Type.InstantEffect) {
                    task.registerListener(object : PkgUpdateTask.TaskListener {
                        override fun onFinished(type: Type, success: Boolean) {
                            nextCall.invoke(true)
                        }
                    })
                } else {
                    FileLogger.debug(tag,task.getPkgName() + " 非即时更新，无需等待。")
                    nextCall.invoke(false)
                }
            }
            task
        }

        // Background upgrades go to WebRuntime.execute2, while the current page's package runs on
        // the calling thread.
        if (runAsync) {
            WebRuntime.execute2(updateTask)
        } else {
            updateTask.run()
        }
    }

    /**
     * 请求更新接口，并尝试更新离线包
     *
     * @param hostUrl 离线包更新接口地址
     * @param request 请求参数
     * @param params 请求附加参数
     */
    fun checkRemotePackageV3(
        context: Context,
        curBizName: String?,
        hostUrl: String,
        request: RemotePkgRequestV3,
        params: Map<String, String>?,
        nextCall: (Boolean) -> Unit, // 主线程回调
    ) {
        FileLogger.info(tag, "[${request.appName}] 调用checkRemotePackageV3检查远端离线包 hostUrl[$hostUrl]")

        // Shared by the timeout, the empty-result path and upgradePkg, so whichever reports first
        // decides the answer; if the request takes 500 ms, the 200 ms timeout has already
        // delivered false and the later result is dropped.
        val onceCallback = OnceMainThreadCallback(nextCall)

        // The 200 ms limit only bounds how long the page waits; the HTTP call continues and its
        // result still drives the upgrades below.
        pkgChecker.checkRemote(
            hostUrl,
            request,
            params, 200,
            onceCallback
        ) httpCallback@{ isInitCaching, result ->
            val remotePackageV3 = result?.data
            if (remotePackageV3 == null) {
                onceCallback.dispatch(false)
                return@httpCallback
            }

            // 处理被禁用的离线包
            if (!isInitCaching) {
                // The first flag is true when the checker replays its cached result, so the
                // disable list is applied only from a response that was actually fetched.
                val set = remotePackageV3.disableList
                set?.forEach {
                    WebContainerDelegate.offline()?.setBizVersion(it.pkgInfoName, it.pkgVersion)
                    OfflinePkgTracker.reportPkgForceDelete(request.appName, it.pkgInfoName, it.pkgVersion)
                }
            }

            // The finally block starts background upgrades even when the current package's upgrade
            // throws something the inner catch does not handle.
            try {
                // 更新当前离线包，并同步下载
                try {
                    curBizName?.let {
                        upgradePkg(
                            context,
                            request.appName,
                            remotePackageV3,
                            curBizName,
                            false,
                            onceCallback
                        )
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    FileLogger.error(tag, "upgradePkg[$curBizName]报错了: " + e.message)
                }
            } finally {
                // 后台异步下载
                remotePackageV3.pkgInfoList?.forEach { item ->

                    val pkgName = item.pkgInfoName ?: return@forEach
                    // 排除当前离线包
                    if (pkgName == curBizName) return@forEach

                    // 是否正在更新
                    if (taskMap.containsKey(pkgName)) return@forEach

                    FileLogger.debug(tag, "后台更新离线包 [$pkgName] >> ${item.pkgVersion}")
                    try {
                        // No callback is passed, so background results are not reported;
                        // upgradePkg checks taskMap again under the lock, so the unlocked test
                        // above cannot cause a duplicate task.
                        upgradePkg(context, request.appName, remotePackageV3, pkgName, true, null)
                    } catch (e: Exception) {
                        e.printStackTrace()
                        FileLogger.error(tag, "upgradePkgOther[$pkgName]报错了: ${e.message}")
                    }
                }
            }
        }
    }
}
