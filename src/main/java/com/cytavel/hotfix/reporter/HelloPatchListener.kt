/*
 * Adds a per-patch limit on top of Tinker's default check. A patch is rejected once its md5's
 * stored count in tinker_share_config reaches 5, even if Tinker's own check passed.
 */
package com.cytavel.hotfix.reporter

import android.content.Context
import com.tencent.tinker.lib.listener.DefaultPatchListener
import com.tencent.tinker.loader.shareutil.SharePatchFileUtil
import com.tencent.tinker.loader.shareutil.ShareTinkerLog
import java.io.File

class HelloPatchListener(context: Context) : DefaultPatchListener(context) {
    override fun patchCheck(path: String?, patchMd5: String?): Int {
        ShareTinkerLog.i(
            "Tinker.HelloPatchListener",
            "receive a patch file: %s, file size:%d",
            path,
            SharePatchFileUtil.getFileOrDirectorySize(File(path))
        )
        val resultCode = super.patchCheck(path, patchMd5)
        // Only a passing result (0) is overridden. Example: a stored count of 5 returns -23, while
        // a count of 4 returns 0.
        if (resultCode == 0) {
            // 同一补丁记录的次数达到 5 次时拒绝该补丁
            val count = context.getSharedPreferences(
                "tinker_share_config", Context.MODE_MULTI_PROCESS
            ).getInt(patchMd5, 0)
            if (count >= 5) return -23
        }
        return resultCode
    }

}
