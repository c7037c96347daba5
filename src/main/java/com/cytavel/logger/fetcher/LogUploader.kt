package com.cytavel.logger.fetcher

/** Hands a record to the log fetcher: it is kept in the fetcher's log files under [tag]. */
object LogUploader {
    fun upload(tag: String, content: String) {
        LogCore.instance.log(tag, content)
    }
}
