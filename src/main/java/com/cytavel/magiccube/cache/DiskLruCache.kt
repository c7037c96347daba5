package com.cytavel.magiccube.cache

import java.io.File
import java.io.IOException

/**
 * The style cache's disk store: one file per key (a value per index) under a directory, the
 * least recently read keys dropped once the files pass maxSize bytes. A version change empties it.
 */
class DiskLruCache private constructor(
    private val directory: File,
    private val valueCount: Int,
    private val maxSize: Long
) {
    private val order = LinkedHashMap<String, Long>(16, 0.75f, true)

    private fun file(key: String, index: Int) = File(directory, "$key.$index")

    @Synchronized
    fun get(key: String): Snapshot? {
        val values = Array(valueCount) { i -> file(key, i).takeIf { it.exists() }?.readText() ?: return null }
        order[key] = values.sumOf { it.length.toLong() }
        return Snapshot(values)
    }

    fun edit(key: String): Editor = Editor(key)

    @Synchronized
    @Throws(IOException::class)
    fun remove(key: String): Boolean {
        order.remove(key)
        var removed = false
        for (i in 0 until valueCount) removed = file(key, i).delete() || removed
        return removed
    }

    @Synchronized
    private fun commit(key: String, values: Array<String?>) {
        var size = 0L
        values.forEachIndexed { i, v ->
            if (v != null) {
                file(key, i).writeText(v)
                size += v.length
            }
        }
        order[key] = size
        trim()
    }

    private fun trim() {
        var total = order.values.sum()
        val it = order.entries.iterator()
        while (total > maxSize && it.hasNext()) {
            val eldest = it.next()
            total -= eldest.value
            for (i in 0 until valueCount) file(eldest.key, i).delete()
            it.remove()
        }
    }

    class Snapshot(private val values: Array<String>) {
        fun getString(index: Int): String = values[index]
    }

    inner class Editor(private val key: String) {
        private val values = arrayOfNulls<String>(valueCount)

        fun set(index: Int, value: String) {
            values[index] = value
        }

        fun commit() = commit(key, values)
    }

    companion object {
        private const val VERSION_FILE = "cache.version"

        @JvmStatic
        @Throws(IOException::class)
        fun open(directory: File, appVersion: Int, valueCount: Int, maxSize: Long): DiskLruCache {
            directory.mkdirs()
            val versionFile = File(directory, VERSION_FILE)
            if (versionFile.exists() && versionFile.readText() != appVersion.toString()) {
                directory.listFiles()?.forEach { it.delete() }
            }
            versionFile.writeText(appVersion.toString())
            val cache = DiskLruCache(directory, valueCount, maxSize)
            directory.listFiles()?.filter { it.name != VERSION_FILE }?.forEach {
                cache.order.merge(it.name.substringBeforeLast('.'), it.length(), Long::plus)
            }
            return cache
        }
    }
}
