package com.cytavel.hotfix.util

import com.blankj.utilcode.util.FileUtils

/**
 * MD5 of a patch file, as hex text ("" when the file cannot be read).
 */
object FileMd5 {
    fun getMd5(path: String): String = FileUtils.getFileMD5ToString(path)
}
