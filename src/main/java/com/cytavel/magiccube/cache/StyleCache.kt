/*
 * Two-level cache of style strings, keyed by a hash of the style URL. An in-memory LruCache of up
 * to 30 entries sits in front of an optional DiskLruCache. getStyle checks memory first, then
 * disk, and copies a non-blank disk hit back into memory. cacheStyle writes to memory at once and
 * to disk on a background IO coroutine, while putStyle fills memory only. initDiskCache must run
 * before any disk read or write takes effect; until then diskCache is null and every disk step is
 * skipped.
 */
package com.cytavel.magiccube.cache

import android.content.Context
import android.util.LruCache
import com.cytavel.magiccube.model.StyleModel
import com.cytavel.magiccube.utils.HashUtils
import java.io.File
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

internal class StyleCache(private val context: Context) {

    private val maxDiskSize = 20 * 1024 * 1024L
    private val memoryCacheSize = 30
    private val cacheDirName = "cube_dsl_cache"
    /**
     * sizeOf is not overridden, so the limit counts entries: 30 means 30 styles whatever their
     * length. Every access is wrapped in synchronized on this object.
     */
    val memoryCache = LruCache<String, String>(memoryCacheSize)
    var diskCache: DiskLruCache? = null
        private set

    /**
     * Every public method hashes its URL through this, so memory and disk share one key space;
     * removeStyle also expects the raw URL, not a hashed key.
     */
    internal fun toCacheKey(url: String?) = HashUtils.hashString(url)

    fun getFromMemory(safeKey: String): String? {
        return try {
            synchronized(memoryCache) { memoryCache.get(safeKey) }
        } catch (ex: Throwable) {
            com.cytavel.magiccube.v2.log.Logger2.logException(ex)
            null
        }
    }

    fun getStyle(url: String): String? {
        val safeKey = toCacheKey(url)
        // A null or blank hash returns null without touching either tier.
        if (safeKey.isNullOrBlank()) return null

        val memoryStyle = getFromMemory(safeKey)
        // A blank string counts as a miss, the same as null.
        if (!memoryStyle.isNullOrBlank()) return memoryStyle

        val readFromDisk = readFromDisk(safeKey)
        if (!readFromDisk.isNullOrBlank()) {
            putToMemory(safeKey, readFromDisk)
        }
        return readFromDisk
    }

    private fun readFromDisk(key: String): String? =
        try {
            // Index 0 is the only value slot per entry, matching the valueCount of 1 passed to
            // open; a missing snapshot yields null.
            diskCache?.get(key)?.getString(0)
        } catch (ex: Throwable) {
            com.cytavel.magiccube.v2.log.Logger2.logException(ex)
            null
        }

    fun onReset(): Unit {

    }

    fun removeStyle(key: String?) {
        // A null or blank key is rejected before hashing.
        if (key.isNullOrBlank()) return
        val fixKey = toCacheKey(key)
        try {
            // Disk is removed before memory, so an IOException from disk skips the memory removal.
            diskCache?.remove(fixKey)
            synchronized(memoryCache) {
                memoryCache.remove(fixKey)
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    fun cacheStyle(style: StyleModel, url: String) {
        val fixKey = toCacheKey(url)
        // A null hash skips both tiers silently.
        if (fixKey != null) {
            val styleStr = style.styleString
            if (!styleStr.isNullOrBlank()) {
                // Memory is updated at once and disk later, so a read just after this is served
                // from memory while the disk write may still be pending.
                putToMemory(fixKey, style.styleString)
                saveToDisk(fixKey, styleStr)
            }
        }
    }

    fun putStyle(url: String, value: String?) {
        val fixKey = toCacheKey(url) ?: return
        // A null value is dropped, and putToMemory also drops blank ones; nothing is written to
        // disk here.
        if (value == null) return
        putToMemory(fixKey, value)
    }

    fun initDiskCache(dirName: String?) {
        try {
            val cacheDir = context.cacheDir
            if (cacheDir != null) {
                val cacheFile = File(
                    cacheDir,
                    if (dirName.isNullOrBlank()) this.cacheDirName else dirName
                )
                context.packageManager.getPackageInfo(context.packageName, 0)
                //磁盘缓存版本固定为627
                diskCache = DiskLruCache.open(cacheFile, 627, 1, maxDiskSize)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    private fun saveToDisk(key: String, styleStr: String) {
        synchronized(pendingSaves) {
            // A key whose write is still running is skipped: two quick saves of one key write only
            // the first value.
            if (pendingSaves.contains(key)) return
            pendingSaves.add(key)
        }
        //doW in ioJob
        GlobalScope.launch(Dispatchers.IO) {
            try {
                diskCache?.edit(key)?.let { editor ->
                    editor.set(0, styleStr)
                    editor.commit()
                }
            } catch (e: Throwable) {
                com.cytavel.magiccube.v2.log.Logger2.logException(e)
            } finally {
                // The key is released whether the commit succeeded or threw, so a later save can
                // try again.
                synchronized(pendingSaves) { pendingSaves.remove(key) }
            }
        }

    }

    /**
     * Keys with a disk write in flight, guarded by their own lock.
     */
    private val pendingSaves = arrayListOf<String>()

    private fun putToMemory(key: String, value: String?) {
        // Blank values are never stored, which keeps memory free of entries that getStyle would
        // treat as misses anyway.
        if (value.isNullOrBlank()) return
        try {
            synchronized(memoryCache) { memoryCache.put(key, value) }
        } catch (ex: Throwable) {
            com.cytavel.magiccube.v2.log.Logger2.logException(ex)
        }

    }


}
