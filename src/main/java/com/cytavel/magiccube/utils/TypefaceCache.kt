/*
 * Loads typefaces from app assets and keeps each one in a concurrent map keyed by its asset path,
 * so later calls reuse the same instance.
 */
package com.cytavel.magiccube.utils

import android.content.Context
import android.graphics.Typeface
import com.cytavel.magiccube.v2.log.Logger2
import java.util.concurrent.ConcurrentHashMap

object TypefaceCache {
    private val typefaceCache = ConcurrentHashMap<String, Typeface>()

    fun loadTypeface(context: Context, assetsPath: String?): Typeface? {
        if (assetsPath.isNullOrBlank()) {
            return null
        }
        // A cached typeface is returned without touching the assets.
        typefaceCache[assetsPath]?.let { return it }
        return try {
            val typeface = Typeface.createFromAsset(context.assets, assetsPath + "")
            typefaceCache[assetsPath] = typeface
            typeface
        } catch (e: Throwable) {
            // Failed loads are only logged, not cached, so a bad path is tried again on every
            // call.
            Logger2.logMessage(msg = e.toString())
            null
        }
    }
}
