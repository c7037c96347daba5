/*
 * Holds a lazily created QuickJsEngine instance and a string LruCache capped at 1000 entries.
 */
package com.cytavel.magiccube.parser

import android.util.LruCache
import com.cytavel.magiccube.v2.js.QuickJsEngine

object ParserContext {

    private val jsEngine by lazy { QuickJsEngine.getInstance() }
    private val stringCache by lazy { LruCache<String,String>(1000) }
}
