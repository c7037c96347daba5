package com.cytavel.versionupdate.entity

/**
 * How a new version is downloaded: through the system DownloadManager, or by the library itself
 * with a resumable cache.
 */
enum class DownloadStrategy {
    DEFAULT, CACHE_DOWNLOAD
}
