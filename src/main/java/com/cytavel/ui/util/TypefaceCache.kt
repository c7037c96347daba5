/*
 * Caches typefaces loaded from app assets by path, so each font file is read once and then shared.
 * Locking the table makes the check and the load happen as one step.
 */
package com.cytavel.ui.util

import android.content.Context
import android.graphics.Typeface

import com.cytavel.ui.model.entity.TypefacesType

import java.util.Hashtable

object TypefaceCache {

    private val typefaceCache = Hashtable<String, Typeface>()

    private fun loadTypeface(context: Context, path: String): Typeface? {
        synchronized(typefaceCache) {
            if (!typefaceCache.containsKey(path)) {
                typefaceCache[path] = try {
                    Typeface.createFromAsset(context.assets, path)
                } catch (e: Exception) {
                    // A failed load returns null without storing anything, so the next call for
                    // that path tries the asset again.
                    return null
                }
            }
            return typefaceCache[path]
        }
    }

    fun getTypeface(context: Context, typefacesType: TypefacesType): Typeface? {
        return loadTypeface(context, typefacesType.path)
    }
}
