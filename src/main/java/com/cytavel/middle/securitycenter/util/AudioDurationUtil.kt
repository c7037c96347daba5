package com.cytavel.middle.securitycenter.util

import android.media.MediaMetadataRetriever
import java.io.File

/**
 * 录音文件：目录与文件的创建，音频的时长。
 */
object AudioDurationUtil {

    /** parent 下名为 name 的目录，没有则创建；创建失败为 null。 */
    fun createDir(parent: File, name: String): File? {
        val dir = File(parent, name)
        return if (dir.isDirectory || dir.mkdirs()) dir else null
    }

    /** dir 下名为 name 的新文件；已有则先删除，创建失败为 null。 */
    fun createFile(dir: File, name: String): File? {
        val file = File(dir, name)
        return try {
            if (file.exists()) file.delete()
            if (file.createNewFile()) file else null
        } catch (e: Exception) {
            null
        }
    }

    /** 音频时长（毫秒），读不出为 0。 */
    fun getDuration(path: String): Int {
        val retriever = MediaMetadataRetriever()
        return try {
            retriever.setDataSource(path)
            retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)?.toIntOrNull() ?: 0
        } catch (e: Exception) {
            0
        } finally {
            try {
                retriever.release()
            } catch (ignored: Exception) {
            }
        }
    }
}
