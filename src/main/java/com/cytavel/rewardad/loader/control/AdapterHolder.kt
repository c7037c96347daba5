/*
 * Wraps a releasable adapter so that a release call can be forwarded to it.
 */
package com.cytavel.rewardad.loader.control

internal class AdapterHolder(private val adapter: Releasable) {
    fun release() {
        adapter.release()
    }
}
