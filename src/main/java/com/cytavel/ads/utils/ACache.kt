package com.cytavel.ads.utils

import android.content.Context
import java.io.File

/** A small string cache in files under the app's cache folder, one file a key. */
class ACache private constructor(private val dir: File) {

    fun put(key: String, value: String?) {
        val file = File(dir, key.hashCode().toString())
        if (value == null) file.delete() else file.writeText(value)
    }

    fun getAsString(key: String): String? {
        val file = File(dir, key.hashCode().toString())
        return if (file.exists()) file.readText() else null
    }

    companion object {
        fun get(context: Context, cacheName: String): ACache {
            val dir = File(context.cacheDir, cacheName)
            dir.mkdirs()
            return ACache(dir)
        }
    }
}
