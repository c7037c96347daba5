/*
 * Represents one download request (business type, URL, target file, broadcast action and request
 * status) and maps it to and from rows in the download database. getLocalRequestList turns stored
 * rows back into requests, and getDownloadInfo finds or creates the row for one request. Rows are
 * matched by the MD5 of URL plus absolute target path, together with the business type.
 */
package com.cytavel.filemanager.download.entity

import android.content.Context
import com.blankj.utilcode.util.EncryptUtils
import com.cytavel.filemanager.download.database.DownloadDatabase
import java.io.File
import java.io.Serializable

data class DownloadRequestInfo(
    var businessType: String,
    var downloadUrl: String,
    var file: File,
    var action: String,
    var requestStatus: Int = 0
) : Serializable {
    
    companion object {
        /**
         * Each stored row becomes a request with requestStatus 0, which marks it for starting. An
         * empty table gives an empty list.
         */
        fun getLocalRequestList(context: Context): ArrayList<DownloadRequestInfo> {
            val requestList = ArrayList<DownloadRequestInfo>()
            val downloadInfoList = DownloadDatabase.getDatabase(context).downloadDao().getAll()
            if (downloadInfoList.isNotEmpty()) {
                downloadInfoList.forEach { downloadInfo ->
                    requestList.add(
                        DownloadRequestInfo(
                            downloadInfo.businessType,
                            downloadInfo.downloadUrl,
                            File(downloadInfo.targetFile),
                            downloadInfo.action,
                            0
                        )
                    )
                }
            }
            return requestList
        }
    }
    
    /**
     * Returns the first row matching the unique id and business type. If there is none, it inserts
     * a new row with zero, null and false defaults and copies the generated row id into it before
     * returning it.
     */
    fun getDownloadInfo(context: Context): DownloadInfo {
        val uniqueId = getUniqueId()
        var downloadInfoList = DownloadDatabase.getDatabase(context).downloadDao()
            .queryByUniqueIdAndType(uniqueId, businessType)
        val downloadInfo = if (downloadInfoList.isNotEmpty()) {
            val downloadInfo = downloadInfoList[0]
            downloadInfo
        } else {
            val downloadInfo =
                DownloadInfo(
                    0L,
                    getUniqueId(),
                    downloadUrl,
                    file.absolutePath,
                    0L,
                    0L,
                    businessType,
                    null,
                    0,
                    false,
                    action
                )
            downloadInfo.id = DownloadDatabase.getDatabase(context).downloadDao().insert(downloadInfo)
            downloadInfo
        }
        return downloadInfo
    }
    
    /**
     * The same URL saved to two different paths gives two ids, and so two separate downloads.
     */
    fun getUniqueId(): String = EncryptUtils.encryptMD5ToString(downloadUrl + file.absolutePath)
}
