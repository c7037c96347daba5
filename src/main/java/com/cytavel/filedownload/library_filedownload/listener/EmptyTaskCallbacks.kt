/*
 * Holds a private function object that takes a DownloadTask and does nothing.
 */
package com.cytavel.filedownload.library_filedownload.listener

import com.liulishuo.okdownload.DownloadTask

class EmptyTaskCallbacks {

    private object NoOpTaskCallback : (DownloadTask) -> Unit {
        override fun invoke(task: DownloadTask) {

        }
    }

}
