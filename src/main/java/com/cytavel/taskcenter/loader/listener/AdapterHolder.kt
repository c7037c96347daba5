/*
 * Holds a swappable TaskListener behind a read-only adapter property; createMedia returns null
 * here, and subclasses may override it and setAdapter.
 */
package com.cytavel.taskcenter.loader.listener

import android.content.Context

@Suppress("KDocMissingDocumentation")
open class AdapterHolder(
    currentAdapter: TaskListener
) {

    open fun createMedia(context: Context): TaskMedia? {
        return null
    }

    private var currentAdapter: TaskListener = currentAdapter

    val adapter: TaskListener
        get() = currentAdapter

    open fun setAdapter(adapter: TaskListener) {
        currentAdapter = adapter
    }
}
