/*
 * Wraps the OkDownload end cause reported when a task finishes.
 */
package com.cytavel.filedownload.library_filedownload

import com.liulishuo.okdownload.core.cause.EndCause

data class DownloadResult(
    val cause: EndCause
)
