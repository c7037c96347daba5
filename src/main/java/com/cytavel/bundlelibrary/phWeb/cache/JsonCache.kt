/*
 * Holds one process-wide HashMap from string pairs to JSON objects, which callers read and change
 * directly through cache.
 */
package com.cytavel.bundlelibrary.phWeb.cache

import java.util.HashMap

import org.json.JSONObject

object JsonCache {
    private var jsonCache = HashMap<Pair<String, String>, JSONObject>()

    val cache: HashMap<Pair<String, String>, JSONObject>
        get() = jsonCache
}
