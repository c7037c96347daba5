package com.cytavel.rent.utils

import kotlinx.coroutines.Deferred
import java.util.concurrent.ConcurrentHashMap

/** The answer to one prefetched gateway action, kept for the page that asks for it later. */
class PreFetchResult(
    val params: Map<String, Any?>,
    val data: Any?,
    val error: Throwable?,
    val dateTime: Long
)

/**
 * Prefetched answers by action (the latest of each); pending() is the last prefetch started, which
 * a reader awaits before looking its action up.
 */
object PreFetchRepository {

    private val results = ConcurrentHashMap<String, PreFetchResult>()

    @Volatile
    private var last: Deferred<PreFetchResult>? = null

    fun pending(): Deferred<PreFetchResult>? = last

    fun get(action: String): PreFetchResult? = results[action]

    internal fun started(fetch: Deferred<PreFetchResult>) {
        last = fetch
    }

    internal fun put(action: String, result: PreFetchResult) {
        results[action] = result
    }
}
