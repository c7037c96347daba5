/*
 * Describes a download queue: a list of items plus retry count, retry time, serial flag and app
 * version. The defaults are 3 retries, serial mode and an empty version string.
 */
package com.cytavel.filedownload.library_filedownload.queue

/**
 * 下载队列
 * */
data class DownloadTaskBean(
    var downloadTaskList: ArrayList<DownloadTaskItem>?,
    var retryCount: Int? = 3,
    var retryTime: Long?,
    var serialMode: Boolean? = true,//是否串行
    var appVersion: String? = ""
) {

    /**
     * Describes one file to fetch, with its location, checksum, grouping and ABI flag. Priority
     * defaults to 0 and autoDownload to false.
     */
    data class DownloadTaskItem(
        var name: String?,
        var version: String?,
        var parentDir: String?,
        var filePath: String?,
        var url: String?,
        var md5: String?,
        var assetName: String?,
        var priority: Int? = 0,
        var isABI64: Boolean?,
        var group: String?,
        var autoDownload: Boolean? = false //是否自动下载
    )

}
