package com.cytavel.logger.output

import com.cytavel.logger.fetcher.LogCore
import java.io.File
import java.io.RandomAccessFile
import java.nio.MappedByteBuffer
import java.nio.channels.FileChannel

/**
 * Writes log files through a memory map of MAX_SIZE bytes each. A mapped file is that size,
 * its content followed by zero bytes, so the content's end is found again after a restart.
 */
object MmapLogWriter {
    const val MAX_SIZE = LogCore.SIZE_1M * 5L
    const val RESULT_OK = 0
    const val RESULT_NOT_MAPPED = 1
    const val RESULT_FULL = 3

    private val maps = HashMap<String, MappedByteBuffer>()

    fun isOffsetInitialized(path: String): Boolean = maps.containsKey(path)

    /** Where the content of a mapped file ends; -1 for a file that was never mapped. */
    fun getContentOffset(path: String): Long {
        val file = File(path)
        if (!file.exists() || file.length() != MAX_SIZE) return -1L
        RandomAccessFile(file, "r").use { raf ->
            val buffer = raf.channel.map(FileChannel.MapMode.READ_ONLY, 0, MAX_SIZE)
            var end = MAX_SIZE.toInt()
            while (end > 0 && buffer.get(end - 1) == 0.toByte()) end--
            return end.toLong()
        }
    }

    /** Whether [content] written at [offset] would pass the size limit (nothing is written). */
    fun writeAt(path: String, offset: Long, content: String): Boolean =
        offset + content.toByteArray().size > MAX_SIZE

    /** Maps the file; the next append writes at [offset]. */
    fun initOffset(path: String, offset: Long) {
        close(path)
        RandomAccessFile(path, "rw").use { raf ->
            val buffer = raf.channel.map(FileChannel.MapMode.READ_WRITE, 0, MAX_SIZE)
            buffer.position(offset.coerceIn(0, MAX_SIZE).toInt())
            maps[path] = buffer
        }
    }

    /** Appends [content]: RESULT_OK, RESULT_FULL when it does not fit, RESULT_NOT_MAPPED before initOffset. */
    fun append(path: String, content: String): Int {
        val buffer = maps[path] ?: return RESULT_NOT_MAPPED
        val bytes = content.toByteArray()
        if (bytes.size > buffer.remaining()) return RESULT_FULL
        buffer.put(bytes)
        return RESULT_OK
    }

    fun close(path: String) {
        maps.remove(path)?.force()
    }
}
