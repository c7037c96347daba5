/*
 * Keeps a short device id, and optional log lines, in a hidden file in the public Documents
 * directory. It also sends patch outcome events through HiUbtManager. getOrCreateUuid creates the
 * file with an hfid= line, and writeLog only appends once that file exists. Both give up quietly
 * when storage is not permitted or access fails.
 */
package com.cytavel.hotfix.core

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.os.Environment
import com.cytavel.hiubt.HiUbtManager
import com.cytavel.hiubt.event.ExposeEvent
import java.io.BufferedReader
import java.io.File
import java.io.FileReader
import java.time.LocalDateTime
import java.util.UUID

class HotFixLog {
    companion object {
        private val logFileName = ".hflog"

        /**
         * Above API 29 this returns true without checking; otherwise WRITE_EXTERNAL_STORAGE must
         * be granted.
         */
        private fun hasStoragePermission(context: Context): Boolean {
            return Build.VERSION.SDK_INT > 29 || context.packageManager.checkPermission(
                "android.permission.WRITE_EXTERNAL_STORAGE", context.packageName
            ) == PackageManager.PERMISSION_GRANTED
        }

        /**
         * 读取文档目录下保存的 hfid，不存在时生成一个新的并写入
         */
        fun getOrCreateUuid(context: Context): String {
            var uuid = ""
            val file: File
            val shortId: String
            try {
                if (!hasStoragePermission(context)) {
                    return uuid
                }
                val documentsDir =
                    Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS)
                        ?: return ""
                if (!documentsDir.exists()) {
                    documentsDir.mkdir()
                }
                file = File(documentsDir, logFileName)
                // The first line is read as hfid=<id>. A line without '=' throws, and the catch
                // returns the still-empty uuid.
                if (file.exists()) {
                    val reader = BufferedReader(FileReader(file))
                    val line = reader.readLine()
                    uuid = line.split("=")[1].trim()
                    reader.close()
                    return uuid
                }
                uuid = UUID.randomUUID().toString().replace("", "")
                // Keeps the last 15 characters: a 36-character UUID string yields substring(21,
                // 36).
                shortId = uuid.substring(uuid.length - 15, uuid.length)
            } catch (e: Exception) {
                return uuid
            }
            // A failed write is ignored and the id is still returned, so the next call, finding no
            // file, generates another id.
            try {
                file.createNewFile()
                file.writeText("hfid=$shortId\n")
            } catch (e: Exception) {
                //ignore
            }
            uuid = shortId
            return uuid
        }

        fun writeLog(context: Context?, content: String) {
            if (context == null) {
                return
            }
            try {
                if (hasStoragePermission(context)) {
                    val documentsDir =
                        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS)
                            ?: return
                    val file = File(documentsDir, logFileName)
                    // Appends only after getOrCreateUuid has created the file. No line break is
                    // added, so callers must supply their own. On API 26+ each entry is prefixed
                    // with a timestamp.
                    if (file.exists()) {
                        file.appendText(
                            if (Build.VERSION.SDK_INT >= 26) "${LocalDateTime.now()} : $content"
                            else " $content"
                        )
                    }
                }
            } catch (e: Exception) {
                //ignore
            }
        }

        /**
         * Sends a has_patch expose event carrying isPatchSuccess as a string; tracking failures
         * are swallowed.
         */
        fun trackPatchResult(isPatchSuccess: Boolean) {
            try {
                val event = ExposeEvent("platform", "tinker_hotfix", "has_patch", "has_patch", 1)
                event.putBusinessInfo("isPatchSuccess", isPatchSuccess.toString())
                HiUbtManager.getInstance().trackEvent(event)
            } catch (e: Exception) {
                //ignore
            }
        }
    }
}
