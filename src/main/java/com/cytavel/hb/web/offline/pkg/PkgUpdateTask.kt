/*
 * Downloads and installs one offline web package as a Runnable, first trying to patch the locally
 * backed-up previous zip and otherwise falling back to the full zip. run() is the entry point.
 * prepareOldPkgForPatch decides whether patching is allowed, and downloadAndApplyPatch or
 * downloadFullPkg then produces an MD5-checked zip. unzipOfflinePkg unpacks that zip, schedules a
 * backup for the next patch, and installs the version. An atomic state moves from init to running
 * and then to success or failure, and only the first of onTaskSuccess2 and onTaskFailed acts. The
 * effect type, chosen at construction, goes to every listener and decides forced installation;
 * taskFinish runs whenever run() passes its state check.
 */
package com.cytavel.hb.web.offline.pkg

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import com.cytavel.hb.web.HbWebContainerStrategy
import com.cytavel.hb.web.WebContainerDelegate
import com.cytavel.hb.web.WebRuntime
import com.cytavel.hb.web.log.FileLogger
import com.cytavel.hb.web.offline.core.OfflinePackageUtils
import com.cytavel.hb.web.offline.core.OfflinePkgTracker
import com.cytavel.hb.web.offline.core.OfflineVersionStore
import com.cytavel.hb.web.offline.entity.HbBizVersion
import com.cytavel.hb.web.offline.entity.RemotePkgItem
import com.cytavel.hb.web.util.DeviceUtils2
import com.cytavel.hb.web.util.NetworkUtils
import com.cytavel.hb.web.util.WebResourceHttp
import com.cytavel.oho.jni.HbPatchProcessor
import java.io.File
import java.io.FileInputStream
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger

/**
 * 离线包的更新任务,[state]控制整个对象的状态。
 */
internal class PkgUpdateTask(
    private val context: Context,
    private val appName: String,
    curPkgInfo: RemotePkgItem,
    private val taskFinish: (pkgName: String) -> Unit,
) : Runnable {
    /**
     * Values for state: run() moves a task from STATE_INIT to STATE_RUNNING, then to STATE_SUCCESS
     * or STATE_FAILED, and no code ever leaves either final state.
     */
    companion object {
        const val STATE_INIT = 0
        const val STATE_RUNNING = 1
        const val STATE_SUCCESS = 2
        const val STATE_FAILED = 3
    }

    /**
     * Used by every FileLogger call, including those made from the init block through
     * shouldUseInstantEffect, so it must stay declared above init.
     */
    val logTag: String = "PkgUpdateTask"

    /**
     * 当前对象的状态。
     */
    private val state: AtomicInteger = AtomicInteger(STATE_INIT)

    /**
     * 离线包的基础信息
     */
    private val pkgItem = curPkgInfo.new()

    /**
     * 任务的生效方式，详见init代码块。
     */
    @Volatile
    var effectType: Type = Type.NextLaunchEffect
        /**
         * Only the init block assigns this, so the value is fixed for the task's whole life after
         * construction.
         */
        private set

    /**
     * 用于通知下载完后的回调列表。
     */
    private val listenerMap: ConcurrentHashMap<String, TaskListener> by lazy { ConcurrentHashMap() }

    /**
     * 回调执行线程。
     */
    private val handler: Handler by lazy { Handler(Looper.getMainLooper()) }

    /**
     * Runs after logTag, state and pkgItem are initialized, which shouldUseInstantEffect reads, so
     * the network check happens once at construction and not when run() starts. The first matching
     * branch wins: forcedUpdate 1 on a 3G link still gives Force.
     */
    init {
        effectType = when {
            pkgItem.forcedUpdate == 1 -> Type.Force            // 强制升级的优先级最高
            shouldUseInstantEffect() -> Type.InstantEffect     // 即时生效
            else -> Type.NextLaunchEffect                      // 下次生效
        }
    }

    /**
     * 获取任务的离线包名
     */
    fun getPkgName(): String? {
        // Null when the remote item has no name; elsewhere a null name becomes an empty string.
        return pkgItem.pkgInfoName
    }

    /**
     * 任务开始时间。
     */
    private var startTime: Long = 0

    /**
     * 是否处于差分状态
     */
    private var isPatching: Boolean = false

    /**
     * 更新离线包的逻辑入口。
     */
    override fun run() {
        // 更新任务只运行一次， onTaskSuccess和onTaskFailed只会执行一次。
        if (!state.compareAndSet(STATE_INIT, STATE_RUNNING)) {
            // A second call, or one after completion, returns here without calling taskFinish,
            // because the try/finally below has not been entered.
            return
        }
        FileLogger.debug(logTag, "开始更新${pkgItem.pkgInfoName}: ${pkgItem.pkgVersion}")

        // 埋点。
        OfflinePkgTracker.reportPkgDownloadStart(appName, pkgItem.pkgInfoName ?: "", pkgItem.pkgVersion ?: "", pkgItem.h5PkgVersion ?: "")

        // 记录开始时间
        startTime = System.currentTimeMillis()
        var tempDir: File?
        try {
            // second is 0 only when patching is allowed; otherwise it is one of -201 to -205,
            // naming the reason, and is reported as a refusal below.
            val oldPkgPair = prepareOldPkgForPatch()
            val oldPkg = oldPkgPair.first
            // 下载文件夹
            tempDir = File(WebRuntime.getDirPath(context, "hb_web_cache_temp"))
            if (oldPkgPair.second == 0 && oldPkg != null) {
                // 可以走差分
                isPatching = true
                FileLogger.debug(logTag, "${pkgItem.pkgInfoName}: 开始下载差分包, 大小${pkgItem.diffPkgSize}kb")
                // Returns the merged full zip with 0, or null with a download code (-100, -101),
                // -103 for a failed merge or -102 for a merged-file MD5 mismatch.
                val patchPkgPair = downloadAndApplyPatch(oldPkg, tempDir)
                val patchPkg =patchPkgPair.first
                if (patchPkg!=null&&patchPkgPair.second == 0) {
                    FileLogger.error(logTag, "<<<<< ${pkgItem.pkgInfoName}: 差分包成功 >>>>>")
                    unzipOfflinePkg(true, patchPkg)
                    // Returning inside try still runs finally, so taskFinish fires on the patch
                    // path too.
                    return
                } else {
                    // 差分包失败
                    reportPatchFailed(patchPkgPair.second)
                }
            } else {
                // Reached when patching was refused; the -20x reason from prepareOldPkgForPatch is
                // passed as the last argument.
                OfflinePkgTracker.reportPkgRefusePatch(
                    appName,
                    pkgItem.pkgInfoName ?: "",
                    pkgItem.pkgVersion ?: "",
                    pkgItem.h5PkgVersion ?: "",
                    oldPkgPair.second
                )
            }

            // 全量包
            isPatching = false
            FileLogger.error(logTag, "${pkgItem.pkgInfoName}: 走整包更新, 整包大小 ${pkgItem.pkgSize}kb")
            val fullPkgStartTime = System.currentTimeMillis()
            // isPatching was just cleared, so a failure here is tracked as a full-package failure,
            // with -100 or -101 from downloadFile as its code.
            val fullPkgPair = downloadFullPkg(tempDir)
            val fullPkg = fullPkgPair.first
            if (fullPkg != null&&fullPkgPair.second == 0) {
                FileLogger.error(logTag, "${pkgItem.pkgInfoName}: 整包更新成功, 耗时: ${System.currentTimeMillis() - fullPkgStartTime}ms")
                unzipOfflinePkg(false, fullPkg)
            } else {
                // 整个就不对劲了，也不管那么多了
                onTaskFailed(fullPkgPair.second, "差分包和整包都下载失败")
            }
        } catch (e: Exception) {
            // 走到这里，建议加上线上日志，快速定位问题
            onTaskFailed(200, "异常点: ${e.message}")
        } finally {
            // Reached for every run that passed the state check, whether it succeeded, failed, or
            // threw (which becomes failure code 200 above).
            taskFinish(pkgItem.pkgInfoName?:"")
        }
    }

    /**
     * 从网络下载一个文件。
     *
     * @param localFilePath 本地文件路径
     * @param onLineURL 下载地址
     * @param md5 文件的MD5值,用于网络传输过程的校验
     * @return 网络请求结果
     * 0 下载成功
     * -100 下载失败
     * -101 MD5比对失败
     */
    private fun downloadFile(localFilePath: String, onLineURL: String, md5: String): Int {
        // This local value only times the log lines; it shadows the startTime field.
        val startTime = System.currentTimeMillis()
        // 执行下载。
        val file = File(localFilePath)
        // Any exception from the HTTP download turns into false, so the method returns -100
        // instead of throwing.
        val downSuccess = try {
            WebResourceHttp.downloadFile("", onLineURL, localFilePath)
            true
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
        // A download call that returned normally but left no regular file at the path still yields
        // -100.
        if (downSuccess && file.exists() && file.isFile) {
            FileLogger.debug(logTag, "文件下载: $onLineURL 耗时${System.currentTimeMillis() - startTime}ms")
            val originMD5: String = md5
            val realMD5 = DeviceUtils2.md5Of(file)
            // md5通过才进入下一步
            if (!TextUtils.equals(realMD5, originMD5)) {
                FileLogger.error(logTag, "${pkgItem.pkgInfoName}: 文件下载，MD5比较失败")
                FileLogger.error(logTag, "${pkgItem.pkgInfoName}服务端下发MD5: $originMD5")
                FileLogger.error(logTag, "${pkgItem.pkgInfoName}文件MD5: $realMD5")
                // deleteOnExit only marks the file for removal when the VM exits; the method
                // returns -101 straight away.
                file.deleteOnExit()
                return -101
            } else {
                FileLogger.warn(logTag, "[downLoadPkgFile]${file.name}: ${System.currentTimeMillis() - startTime}ms")
                return 0
            }
        } else {
            // 本地删除。
            file.deleteOnExit()
            return -100
        }
    }

    /**
     * 下载整包的具体实现。
     *
     * @return 整包的文件路径，如果下载不成功则为空
     */
    private fun downloadFullPkg(tempDir: File?): Pair<File?, Int> {
        // 下载整包资源，并对整包的Zip文件对比MD5
        val targetZipTemp = File(tempDir, pkgItem.pkgInfoName ?: "temp")
        // The zip goes into tempDir under the package name, or "temp" when the name is null, and
        // is checked against pkgMd5, the full package's MD5.
        val pkgErrorCode = downloadFile(
            localFilePath = targetZipTemp.absolutePath,
            onLineURL = pkgItem.pkgUrl ?: "",
            md5 = pkgItem.pkgMd5 ?: ""
        )
        // These checks repeat downloadFile's own, so a non-null file always comes paired with code
        // 0.
        return if (pkgErrorCode == 0 && targetZipTemp.exists() && targetZipTemp.isFile) {
            Pair(targetZipTemp, pkgErrorCode)
        } else {
            Pair(null, pkgErrorCode)
        }
    }

    /**
     * Downloads the diff to patch_<name>, merges it with oldPkg into temp_all_<name>, and accepts
     * the result only if its MD5 equals pkgMd5, the value a full download is checked against.
     */
    private fun downloadAndApplyPatch(oldPkg: File, tempDir: File?): Pair<File?, Int> {
        // 存放差分包
        val patchDir = File(tempDir, "patch_${pkgItem.pkgInfoName}")
        // 开始下载差分资源包文件
        val errorCode = downloadFile(
            localFilePath = patchDir.absolutePath,
            onLineURL = pkgItem.diffPkgUrl ?: "",
            md5 = pkgItem.diffPkgMd5 ?: ""
        )
        // The diff file was checked against diffPkgMd5 inside downloadFile, so the code here is
        // -100 or -101.
        if (errorCode != 0) {
            FileLogger.error(logTag, "${pkgItem.pkgInfoName}: 差分包下载失败")
            return Pair(null, errorCode)
        }
        // 组合出全量包。
        val targetZipTemp = File(tempDir, "temp_all_${pkgItem.pkgInfoName}")
        val startTime = System.currentTimeMillis()
        // An exception from the patch processor counts as a failed merge and leads to -103.
        val composeSuccess = try {
            HbPatchProcessor.applyPatch(oldPkg, patchDir, targetZipTemp.absolutePath)
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
        if (composeSuccess && targetZipTemp.exists() && targetZipTemp.isFile) {
            FileLogger.error(logTag, "差分包[${targetZipTemp.name}]耗时: ${System.currentTimeMillis() - startTime}")
        } else {
            // 差分包合成失败
            FileLogger.error(logTag, "<<<<< ${pkgItem.pkgInfoName}: 差分包合成失败。 >>>>>")
            return Pair(null, -103)
        }
        // MD5比较
        val targetFileMd5 = DeviceUtils2.md5Of(targetZipTemp)
        return if (TextUtils.equals(targetFileMd5, pkgItem.pkgMd5)) {
            Pair(targetZipTemp, 0)
        } else {
            FileLogger.error(logTag, "${pkgItem.pkgInfoName}: 差分包MD5比对失败。")
            FileLogger.error(logTag, "${pkgItem.pkgInfoName}服务端下发MD5: ${pkgItem.pkgMd5}")
            FileLogger.error(logTag, "${pkgItem.pkgInfoName}本地验证MD5: $targetFileMd5")
            return Pair(null, -102)
        }
    }

    /**
     * Tracks a failed patch attempt with the patch flag set to true. run() then continues with the
     * full package, so the state stays running.
     */
    private fun reportPatchFailed(patchError:Int) {
        FileLogger.error(logTag, "${pkgItem.pkgInfoName}: 差分包失败")
        // -103 maps to the merge message and -102 to the MD5 message. Download codes -100 or -101
        // fall through to the generic text.
        val errorString = when (patchError) {
            -103 -> "patch merge error!"
            -102 -> "patch merge file md5 error!"
            else -> "patch error!"
        }
        // 上报数据。
        OfflinePkgTracker.reportPkgDownloadFailed(
            appName,
            pkgItem.pkgInfoName ?: "",
            pkgItem.pkgVersion ?: "",
            pkgItem.h5PkgVersion ?: "",
            true,
            patchError,
            errorString
        )
    }

    /**
     * 任务执行失败。
     */
    private fun onTaskFailed(errorCode: Int, errorMsg: String) {
        // Only the first of onTaskFailed and onTaskSuccess2 gets past this check; a failure
        // reported after a success is ignored.
        if (!state.compareAndSet(STATE_RUNNING, STATE_FAILED)) {
            return
        }
        FileLogger.error(logTag, "[${pkgItem.pkgInfoName}] onTaskFailed: $errorCode => $errorMsg")
        // 上报数据。
        OfflinePkgTracker.reportPkgDownloadFailed(
            appName,
            pkgItem.pkgInfoName ?: "",
            pkgItem.pkgVersion ?: "",
            pkgItem.h5PkgVersion ?: "",
            isPatching,
            errorCode,
            errorMsg
        )
        // 任务失败了。
        val it = listenerMap.iterator()
        // Listeners are called on the thread running run(), not through handler, and each is
        // removed so a pending instant-effect timeout no longer finds it.
        while (it.hasNext()) {
            val listener = it.next()
            listener.value.onFinished(effectType, false)
            it.remove()
        }
    }

    /**
     * 解压最后得到的离线包，同时备份离线包Zip文件。
     *
     * @param fromPatch 是否是差分包
     * @param targetFile  整包的存储路径
     */
    private fun unzipOfflinePkg(fromPatch: Boolean, targetFile: File) {
        // A null name or version becomes an empty string here and is passed on as such to
        // unpacking, the backup path and the version record.
        val bizId = pkgItem.pkgInfoName ?: ""
        val versionName = pkgItem.pkgVersion ?: ""
        try {
            // use closes the stream after unpacking, scheduling the backup and installing. Any
            // exception inside, including one from installBizVersion, becomes failure -104.
            FileInputStream(targetFile).use {zipStream->
                // 解压成功，更新当前Version（准备在新的加载Web请求时采用新版本Web资源）
                val localPkg = OfflinePackageUtils.unpackPackage(
                    context,
                    zipStream,
                    version = versionName,
                    biz = bizId,
                    path = pkgItem.h5PkgVersion
                )
                // 备份整包
                WebRuntime.serialExecutor.execute {
                    // Runs later on the serial executor, possibly after this method returns. It
                    // copies targetFile to this version's backup path, which prepareOldPkgForPatch
                    // uses as the old package on the next update. Errors are only printed and do
                    // not change the result.
                    try {
                        val backupFile = WebRuntime.getBackupsDir(context, bizId, versionName)
                        backupFile?.delete()
                        backupFile?.absolutePath?.let { OfflinePackageUtils.copyFileToPath(targetFile, it) }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                // The third field joins env and h5VersionName with a slash, e.g. "prod" and "1.2"
                // give "prod/1.2".
                val bizVersion = HbBizVersion(
                    bizId,
                    versionName,
                    "${localPkg.env}/${localPkg.h5VersionName}",
                    localPkg.env,
                    pkgItem.h5PkgVersion
                )
                // Installation is forced only for Type.Force. If offline() returns null, nothing
                // is installed, but the task still reports success.
                WebContainerDelegate.offline()?.installBizVersion(context, effectType == Type.Force, bizVersion)
                // 成功了
                onTaskSuccess2(fromPatch)
            }
        } catch (e: Exception) {
            onTaskFailed(-104, "离线包解压报错: ${e.message}")
        }

    }

    /**
     * Same once-only guard as onTaskFailed, followed by tracking and notifying with true. The
     * logged duration counts from the startTime set in run(), so it includes a failed patch
     * attempt.
     */
    private fun onTaskSuccess2(fromPatch: Boolean) {
        if (!state.compareAndSet(STATE_RUNNING, STATE_SUCCESS)) {
            return
        }
        FileLogger.debug(
            logTag,
            "[${pkgItem.pkgInfoName}] onTaskSuccess(${System.currentTimeMillis() - startTime}ms) >>>> fromPatch:$fromPatch"
        )
        // 上报数据。
        OfflinePkgTracker.reportPkgDownloadSuccess(appName, pkgItem, fromPatch)
        // 任务成功了。
        val it = listenerMap.iterator()
        while (it.hasNext()) {
            val listener = it.next()
            listener.value.onFinished(effectType, true)
            it.remove()
        }
    }

    /**
     * 准备旧的zip文件，校验通过则返回该文件进行差分计算.
     */
    private fun prepareOldPkgForPatch(): Pair<File?, Int> {
        // 是否支持差分包功能
        if (!HbWebContainerStrategy.hasFlag(16)) {
            // Patching requires strategy flag 16; without it the result is -201.
            FileLogger.debug(logTag, "${pkgItem.pkgInfoName}: 差分包功能关闭")
            return Pair(null, -201)
        }
        // 当后端不支持或者没有配置的时候，走模式整包下载
        if (pkgItem.diffPkgUrl == null || pkgItem.diffPkgSize == null || pkgItem.diffPkgMd5 == null) {
            // All three diff fields must be present; any null gives -202.
            FileLogger.debug(logTag, "${pkgItem.pkgInfoName}: 差分包属性错误（diffPkgUrl | diffPkgSize | diffPkgMd5）")
            return Pair(null, -202)
        }
        //判断本地是否存在旧包, 不存在则整包下载
        val version = OfflineVersionStore.findVersionByBiz(pkgItem.pkgInfoName ?: "")?.version
        // With no installed version recorded for this package there is no base to patch, which
        // gives -203.
        if (version == null) {
            FileLogger.debug(logTag, "${pkgItem.pkgInfoName}: 不存在旧版本，不使用差分包升级")
            return Pair(null, -203)
        }
        // The base is the zip that unzipOfflinePkg backed up for the installed version; a missing
        // path or a non-regular file gives -204.
        val backupFile = WebRuntime.getBackupsDir(context, pkgItem.pkgInfoName ?: "", version)
        if (backupFile == null || !backupFile.exists() || !backupFile.isFile) {
            FileLogger.debug(logTag, "${pkgItem.pkgInfoName}: 不存在旧版本的整包，不使用差分包升级")
            return  Pair(null, -204)
        }
        // 验证旧包的校验和
        val oldZipMd5 = DeviceUtils2.md5Of(backupFile)
        // The backup must match the server's oldPkgMd5. A mismatch gives -205 and only marks the
        // backup for deletion at VM exit.
        if (!TextUtils.equals(oldZipMd5, pkgItem.oldPkgMd5)) {
            FileLogger.debug(logTag, "verifyPatch: 旧包的md5和服务端下发的md5不匹配，删除旧包，并且不应用差分包。")
            try {
                backupFile.deleteOnExit()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return Pair(null,-205)
        }
        FileLogger.debug(logTag, "verifyPatch: ${pkgItem.pkgInfoName} 可以应用差分包。")
        // Code 0 paired with a file is the only result that run() accepts for patching.
        return Pair(backupFile, 0)
    }

    /**
     * 是否支持即时更新机制
     */
    private fun shouldUseInstantEffect(): Boolean {
        // 任一即时加载字段为1时，才根据网络情况判断
        if (pkgItem.diffPkgInstantEffect != 1 && pkgItem.pkgInstantEffect != 1) {
            FileLogger.debug(logTag, "${getPkgName()} 即时加载字段都不为1, 不使用即时更新！")
            return false
        }
        val networkType: NetworkUtils.NetworkType = NetworkUtils.getNetworkType(context)
        // fixme:这里是否需要WiFi走即时加载，4g、5g不走呢？涉及到漫游等问题
        val info = when (networkType) {
            // Only 2G, 3G and no network reject instant effect; every other type NetworkUtils
            // reports falls to else and allows it.
            NetworkUtils.NetworkType.NETWORK_2G -> " 当前是2G网络, 不使用即时更新！"
            NetworkUtils.NetworkType.NETWORK_3G -> " 当前是3G网络, 不使用即时更新！"
            NetworkUtils.NetworkType.NETWORK_NO -> " 当前是无网络, 不使用即时更新！"
            else -> null
        }
        return if (info != null) {
            FileLogger.debug(logTag, "${getPkgName()}$info")
            false
        } else {
            FileLogger.debug(logTag, "${getPkgName()} 使用即时更新！")
            true
        }
    }

    /**
     * Each registration gets its own random key, so one listener object can be added twice and
     * each timeout removes only its own entry. A listener added after the task finished is not
     * called by completion; under InstantEffect its timeout still reports false.
     */
    fun registerListener(listener: TaskListener) {
        val key = UUID.randomUUID().toString()
        listenerMap[key] = listener
        if (effectType == Type.InstantEffect) {
            FileLogger.debug(logTag, "${pkgItem.pkgInfoName} 注册即时加载回调。")
            // After 500 ms on the main looper, the listener is called with false only if it is
            // still in the map. The update itself keeps running and may still install.
            handler.postDelayed({
                // 回调超时时拿出来remove，并执行回调。
                val temp = listenerMap.remove(key)
                if (temp != null) {
                    FileLogger.debug(logTag, "PkgUpdateTask[${pkgItem.pkgInfoName}]: 即时生效超时了 ！")
                    temp.onFinished(effectType, false)
                }
            }, 500)
        }
    }

    /**
     * 任务完成的回调。
     */
    fun interface TaskListener {
        /**
         * success is false both for task failures and for instant-effect timeouts.
         */
        fun onFinished(type: Type, success: Boolean)
    }

    /**
     * 更新任务的枚举类型。
     */
    enum class Type {
        /**
         * Only Force changes installation, through the force flag to installBizVersion, and only
         * InstantEffect arms the 500 ms listener timeout; NextLaunchEffect does neither.
         */
        InstantEffect,
        NextLaunchEffect,
        Force
    }


}
