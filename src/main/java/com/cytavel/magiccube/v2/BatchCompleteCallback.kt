/*
 * Wraps an optional batch callback: each successful item in the batch result is cached under its
 * request payload, then the wrapped callback receives the unchanged result.
 */
package com.cytavel.magiccube.v2

import com.cytavel.magiccube.v2.preload.PreloadHolder
import com.cytavel.magiccube.v2.preload.PreloadMeta

internal class BatchCompleteCallback(
    val callback: ((PreloadHolder<List<PreloadHolder<PreloadMeta>>>) -> Unit)?,
) : (PreloadHolder<List<PreloadHolder<PreloadMeta>>>) -> Unit {
    override fun invoke(response: PreloadHolder<List<PreloadHolder<PreloadMeta>>>) {
        // A null item list is walked as empty, so the wrapped callback still runs.
        for (preloadHolder in response.value ?: listOf()) {
            val preloadMeta = preloadHolder.value
            val request = preloadHolder.request
            val payload = request?.payload
            if (preloadHolder.isSuccess) {
                StylePreloader.saveCache(payload, preloadMeta)
            }
        }
        callback?.invoke(response)
    }
}
