/*
 * High-priority startup task that clears WebView cache data at most once, tracked by a boolean in
 * the sp_hello_bike_app preferences. On a first activation it only sets the flag, so fresh
 * installs skip the clean. Otherwise it cleans when the flag is unset and then sets it. The flag
 * is set even when the cleaner returned early on an old SDK or caught an exception.
 */
package com.cytavel.atlas.application.task

import android.content.Context
import android.os.Build

import com.cytavel.atlas.utils.PermissionPrefs
import com.cytavel.publicbundle.log.LogUtils
import com.cytavel.startup.AppContextHolder
import com.cytavel.startup.v2.task.inter.ITaskPriority
import com.cytavel.startup.v2.task.inter.Priority
import com.cytavel.startup.task.Task

import java.io.File

class RemoveWebViewCacheTask : Task(), ITaskPriority {
    override fun getPriority(): Priority {
        return Priority.High
    }

    override fun run() {
        if (PermissionPrefs.isFirstActive(AppContextHolder.getApplication())) {
            setDeletedWebViewCache()
            return
        }
        if (!hasDeletedWebViewCache()) {
            WebViewCacheCleaner.clearWebViewCache()
            setDeletedWebViewCache()
        }
    }

    private fun hasDeletedWebViewCache(): Boolean {
        return AppContextHolder.getApplication()
            .getSharedPreferences("sp_hello_bike_app", Context.MODE_PRIVATE)
            .getBoolean(HAS_DELETED_WEBVIEW_CACHE, false)
    }

    private fun setDeletedWebViewCache() {
        AppContextHolder.getApplication()
            .getSharedPreferences("sp_hello_bike_app", Context.MODE_PRIVATE)
            .edit()
            .putBoolean(HAS_DELETED_WEBVIEW_CACHE, true)
            .apply()
    }

    object WebViewCacheCleaner {

        private fun deleteRecursively(file: File) {
            if (file.isDirectory) {
                // Children are deleted first because File.delete fails on a directory that still
                // has entries.
                for (child in file.listFiles()) {
                    deleteRecursively(child)
                }
            }
            val isSuccessDelete = file.delete()
            logDebug("delete isSuccessDelete: $isSuccessDelete fileName: $file")
        }

        private fun logDebug(msg: String?) {
            LogUtils.logWarningWithTag("Abi64WebViewCompat", msg)
        }

        fun clearWebViewCache() {
            // Context.dataDir, used below, exists only from API 24.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                return
            }

            try {
                val context = AppContextHolder.getApplication()

                // Empties the WebViewChromiumPrefs preferences, then deletes the GPUCache folder
                // under the app's app_webview data directory; errors are logged, not rethrown.
                val preference =
                    context.getSharedPreferences("WebViewChromiumPrefs", Context.MODE_PRIVATE)
                preference.edit().clear().apply()

                val webViewDirectory =
                    "${context.dataDir}${File.separator}app_webview${File.separator}"
                deleteRecursively(File("${webViewDirectory}GPUCache"))

            } catch (e: Exception) {
                logDebug(e.message)
            }

        }
    }

    /**
     * Preference key for the once-only flag.
     */
    companion object {
        private const val HAS_DELETED_WEBVIEW_CACHE = "hasDeletedWebViewCache"
    }
}
