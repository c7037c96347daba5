/*
 * Reads and stores download queue settings through PreferenceUtils.
 */
package com.cytavel.filedownload.library_filedownload.startup

import com.cytavel.configcenterclient.ConfigCenterManager
import com.cytavel.filedownload.library_filedownload.utils.PreferenceUtils

object DownloadConfig2 {

    /**
     * 获取串行顺序，TRUE则串行，FALSE则并行
     */
    @JvmStatic
    fun isSerialMode(): Boolean {
        // Both a missing preference and a read failure give true, so serial mode is the fallback.
        return try {
            PreferenceUtils.getBoolean("sp_download_task_serial_mode", true)
        } catch (e: Exception) {
            e.printStackTrace()
            true
        }
    }

    fun syncQueueConfig() {
        // Copies the Platform module's queue string into preferences, storing "" for null or
        // missing values.
        val queue = ConfigCenterManager.getAbTweaks().getModuleTweak("Platform").getString("download_task_queue", "");
        PreferenceUtils.putString("sp_download_task_queue", queue ?: "")
    }

}
