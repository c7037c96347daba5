/*
 * Contract for a releasable view that loads asynchronously, returns an Int result, and can swap
 * its adapter.
 */
package com.cytavel.taskcenter.loader.listener

import android.view.View

@Suppress("KDocMissingDocumentation")
interface TaskMedia: Releasable {

    val mediaView: View
    suspend fun loadMediaSuspend(): Int

    fun updateResultAdapter(
        adapter: TaskListener
    )

}
