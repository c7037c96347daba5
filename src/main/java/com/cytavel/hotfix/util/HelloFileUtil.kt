/*
 * Builds paths under cache/patch/files for patch archives and their temp copies. getPatchFile and
 * getTmpFile also create the parent directory and remove any existing file, so callers get a fresh
 * path.
 */
package com.cytavel.hotfix.util

import android.content.Context
import com.tencent.tinker.loader.shareutil.ShareTinkerLog
import java.io.File

fun getPatchArchive(context: Context, nameSuffix: String = "helloHotFix"): File {
    return File(context.cacheDir, "patch/files/$nameSuffix.hbp")
}

fun getPatchFile(context: Context, nameSuffix: String = "helloHotFix"): File {
    val patchFile = ensureParentDir(getPatchArchive(context, nameSuffix))
    if (patchFile.exists()) {
        // A failed delete is only logged, so the returned file may still hold old content.
        if (!patchFile.delete()) {
            ShareTinkerLog.w("HelloFileUtil", "补丁文件删除失败: ${patchFile.absolutePath}")
        }
    }
    return patchFile
}

fun getTmpFile(context: Context, nameSuffix: String = "helloHotFix"): File {
    val tmpFile = ensureParentDir(File(context.cacheDir, "patch/files/tmp/$nameSuffix.hbp_tmp"))
    if (tmpFile.exists()) {
        if (!tmpFile.delete()) {
            ShareTinkerLog.w("HelloFileUtil", "补丁临时文件删除失败: ${tmpFile.absolutePath}")
        }
    }
    return tmpFile
}

/**
 * Creates any missing parent directories and returns the same File. A failed mkdirs is not
 * reported.
 */
fun ensureParentDir(file: File): File {
    if (file.parentFile != null && !file.parentFile.exists()) {
        file.parentFile.mkdirs()
    }
    return file
}
