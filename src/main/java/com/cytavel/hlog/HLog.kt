package com.cytavel.hlog

import android.content.Context
import java.io.DataOutputStream
import java.io.File
import java.io.FileOutputStream

/**
 * A record log on disk, one channel a folder (files/hlog/<name>). Records are appended to the
 * open chunk; flush seals it, and only sealed chunks are read back, oldest first.
 */
class HLog private constructor(private val dir: File) {

    private val openChunk = File(dir, "open")

    @Synchronized
    fun write(data: ByteArray, offset: Int, length: Int) {
        DataOutputStream(FileOutputStream(openChunk, true)).use {
            it.writeInt(length)
            it.write(data, offset, length)
        }
    }

    /** Seals the open chunk, if it holds records. */
    @Synchronized
    fun flush() {
        if (openChunk.length() > 0) {
            val next = (sealedFiles().maxOfOrNull(::chunkIndex) ?: 0L) + 1
            openChunk.renameTo(File(dir, "chunk-$next"))
        }
    }

    @Synchronized
    fun getChunks(): List<LogChunk> = sealedFiles().sortedBy(::chunkIndex).map { LogChunk(it) }

    private fun sealedFiles(): Array<out File> = dir.listFiles { f -> f.name.startsWith("chunk-") }.orEmpty()

    private fun chunkIndex(f: File): Long = f.name.removePrefix("chunk-").toLong()

    companion object {
        private var root: File? = null
        private val channels = HashMap<String, HLog>()

        @JvmStatic
        fun init(context: Context) {
            root = File(context.filesDir, "hlog")
        }

        @JvmStatic
        @Synchronized
        fun get(name: String): HLog = channels.getOrPut(name) {
            HLog(File(root ?: error("HLog.init has not run"), name).apply { mkdirs() })
        }
    }
}
