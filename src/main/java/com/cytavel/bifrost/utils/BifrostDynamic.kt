/*
 * Installs the on-demand "mpaas_video_player" split through Play Core's SplitInstallManager via
 * DynamicModuleInstaller and turns its session-state updates into InstallCallback calls.
 * installDynamicVideoModule starts the request, and every state update is passed to handleState.
 * handleState reports download percentages through onProgress and a final outcome through
 * onResult. safeInvoke lets only the first of CANCELED, FAILED or INSTALLED reach the caller.
 * isDynamicVideoSuccess lets callers check in advance whether an app id needs the module and
 * whether it is already installed.
 */
package com.cytavel.bifrost.utils

import android.content.Context
import com.google.android.play.core.splitinstall.SplitInstallManagerFactory
import com.google.android.play.core.splitinstall.SplitInstallSessionState
import com.google.android.play.core.splitinstall.model.SplitInstallSessionStatus
import com.cytavel.android.component.logger.core.AppLogger
import com.cytavel.bifrost.uc.UCConfigUtils
import com.cytavel.bifrost.uc.UCManager
import com.cytavel.component.dynamic.install.DynamicModuleInstaller
import com.iqiyi.android.qigsaw.core.splitload.o
import com.iqiyi.android.qigsaw.core.splitload.track.a_2

object BifrostDynamic {
    // 定义一个抽象类，用于处理安装结果和进度回调
    abstract class InstallCallback {
        abstract fun onResult(isSuccess: Boolean)
        abstract fun onProgress(progress: Int)
        // 标记是否已经调用过回调函数
        private var isCalled = false

        // 封装执行回调的方法
        fun safeInvoke(callback: () -> Unit) {
            // The flag is set before the callback runs, so even if onResult throws, a later state
            // does not call it again.
            if (!isCalled) {
                isCalled = true
                callback.invoke()
            }
        }
    }

    /**
     * 安装视频动态化插件
     */
    fun installDynamicVideoModule(context: Context, callBack: InstallCallback) {
        UCManager.log("installDynamicVideoModule one")
        val installManager = SplitInstallManagerFactory.create(context)
        DynamicModuleInstaller.install(
            installManager,
            "mpaas_video_player",
            DynamicModuleInstaller.createFailureListener("mpaas_video_player")
        ) { state ->
            handleState(callBack, state)
        }
    }

    private fun handleState(callBack: InstallCallback, state: SplitInstallSessionState) {
        val moduleNames = state.moduleNames()
        UCManager.log("installDynamicVideoModule moduleNames=$moduleNames")
        // 检查是否包含视频模块
        if (moduleNames.isNotEmpty() && moduleNames.contains("mpaas_video_player")) {
            when (state.status()) {
                SplitInstallSessionStatus.DOWNLOADING -> {
                    val currentOffsetBytes = state.bytesDownloaded()
                    val totalBytes = state.totalBytesToDownload()
                    AppLogger.info(
                        "DownloadTaskQueue",
                        "module:mpaas_video_player DOWNLOADING currentOffsetBytes=${currentOffsetBytes.toInt()}  totalBytes=${totalBytes.toInt()}"
                    )
                    // The percentage is computed in Long arithmetic before toInt, so large byte
                    // counts do not overflow Int. For example, 5,242,880 of 10,485,760 bytes gives
                    // 50. A zero or unknown total reports 0.
                    val progress = if (totalBytes > 0) (100 * currentOffsetBytes / totalBytes).toInt() else 0
                    callBack.onProgress(progress)
                }

                SplitInstallSessionStatus.CANCELED -> {
                    UCManager.log("installDynamicVideoModule CANCELED")
                    callBack.safeInvoke {
                        callBack.onResult(false)
                    }
                }

                SplitInstallSessionStatus.FAILED -> {
                    UCManager.log("installDynamicVideoModule FAILED")
                    callBack.safeInvoke {
                        callBack.onResult(false)
                    }
                }

                SplitInstallSessionStatus.INSTALLED -> {
                    UCManager.log("installDynamicVideoModule INSTALLED")
                    try {
                        o.b().a(moduleNames)
                        callBack.safeInvoke {
                            callBack.onResult(true)
                        }
                    } catch (e: Exception) {
                        // If the post-install step throws, the caller gets onResult(false) even
                        // though the session reported INSTALLED. The "INSTALLED success" log below
                        // runs in either case.
                        callBack.safeInvoke {
                            callBack.onResult(false)
                        }
                        a_2.a(e, moduleNames.joinToString(","))
                    }
                    UCManager.log("installDynamicVideoModule INSTALLED success")
                }
            }
        }
    }

    /** 是否支持动态化插件功能 */
    fun isDynamicVideoSuccess(context: Context, appId: String): Boolean {
        try {
            // App ids not in needVideoList do not depend on the module, so they count as supported
            // without querying the install manager. Any exception leads to false.
            val needVideoList = UCConfigUtils.needVideoList
            if (!needVideoList.contains(appId)) {
                return true
            }

            val manager = SplitInstallManagerFactory.create(context)
            UCManager.log("isDynamicVideoModule installManager=${manager.installedModules}")
            return manager.installedModules.contains("mpaas_video_player")
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false
    }
}
