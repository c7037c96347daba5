/*
 * Resolves paths under the app-specific external files directory and checks or renames files there
 * through java.io.File.
 */
package com.cytavel.ads.utils

import com.cytavel.ads.ext.logd
import com.cytavel.ads.seeting.Setting

import java.io.File

object FileUtils {
    @JvmStatic
    fun getFilePath(type: String): String? {
        val externalFilesDir = AdsUtil.app.getExternalFilesDir(type)
        // getExternalFilesDir returns null when shared storage is unavailable, making the result
        // null; otherwise a trailing separator is ensured so a file name can be appended directly.
        return externalFilesDir?.path?.let {
            if (!it.endsWith(File.separator)) {
                it + File.separator
            } else {
                it
            }
        }

    }


    fun getAbsoluteFileName(fileName: String, path: String? = Setting.PATH): String? {
        val file = File(path, fileName)
        // Returns null for a missing file, so existence is checked and the path obtained in one
        // call.
        return if (file.exists()) {
            file.absolutePath
        } else null
    }

    /**
     * 重命名文件
     *
     * @param file 原文件路径
     * @param toFile 新文件路径
     */
    fun renameFile(file: String, toFile: String): Boolean {
        val fromFile = File(file)

        if (!fromFile.exists() || fromFile.isDirectory) {
            logd("File does not exist: $file")
            return false
        }

        // renameTo reports failure by returning false, for example when moving across filesystems.
        return fromFile.renameTo(File(toFile))
    }
}
