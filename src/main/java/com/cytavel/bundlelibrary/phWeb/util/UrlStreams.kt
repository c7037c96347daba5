/*
 * Connects synchronously with a 30,000 ms connect timeout and a 1,000,000 ms read timeout; the
 * caller must close the returned stream.
 */
package com.cytavel.bundlelibrary.phWeb.util

import java.io.InputStream
import java.net.URL

/**
 * 打开URL连接并返回输入流
 */
object UrlStreams {
    fun openStream(fileUrl: String): InputStream {
        val conn = URL(fileUrl).openConnection()
        conn.connectTimeout = 30000
        conn.readTimeout = 1000000
        conn.connect()
        return conn.inputStream
    }
}
