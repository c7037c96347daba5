package com.cytavel.library.lego.util

import android.content.Context
import java.io.File

/** The folder lego keeps its page caches in, and file helpers for it. */
object FileUtils {

  /** The app's files folder for lego caches, made when missing. */
  @JvmStatic
  fun getDir(context: Context): File = File(context.filesDir, "hb_lego").apply { if (!exists()) mkdirs() }

  @JvmStatic
  fun deleteFile(file: File?): Boolean = file == null || !file.exists() || file.delete()

  /** Makes sure the file exists, with its folder; false when it cannot be made. */
  @JvmStatic
  fun ensureFile(file: File?): Boolean {
    if (file == null) return false
    if (file.exists()) return file.isFile
    val parent = file.parentFile
    if (parent != null && !parent.exists() && !parent.mkdirs()) return false
    return runCatching { file.createNewFile() }.getOrDefault(false)
  }
}
