/*
 * Room entity describing one download: source URL, target path, total size, bytes written so far,
 * status, range support and the broadcast action for progress intents. Serializable lets it travel
 * as an intent extra, and Room assigns id on insert.
 */
package com.cytavel.filemanager.download.entity

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.cytavel.filemanager.download.DownloadStatus
import java.io.Serializable

@Entity
data class DownloadInfo(

        @PrimaryKey(autoGenerate = true)
        var id: Long = 0,

        // 唯一标志
        var uniqueId: String = "",

        // 文件地址
        var downloadUrl: String,

        // 文件存储路径
        var targetFile: String,

        // 文件总长度
        var fileSize: Long = 0L,

        // 下载文件当前位置
        var location: Long = 0L,

        // 业务类型
        var businessType: String = "default",

        // 文件MD5
        var fileMd5: String? = null,

        // 文件下载状态
        var statusCode: Int = DownloadStatus.StatusPrepare.statusCode,

        // 是否支持断点续传
        var hasRange: Boolean = false,

        // 用于广播发送 action
        var action: String
) : Serializable
