package com.cytavel.oho.jni

import com.tencent.tinker.bsdiff.BSPatch
import java.io.File

/**
 * Merges a downloaded offline package patch with the installed package's zip into the new zip
 * (PkgUpdateTask checks the result against the full package's MD5). The patch is a bsdiff patch,
 * applied by Tinker's BSPatch, the patcher the app already carries for its hot fixes.
 */
object HbPatchProcessor {

    fun applyPatch(oldFile: File, patchFile: File, targetPath: String): Boolean {
        oldFile.inputStream().use { old ->
            patchFile.inputStream().use { patch ->
                return BSPatch.patchFast(old, patch, File(targetPath)) == BSPatch.RETURN_SUCCESS
            }
        }
    }
}
