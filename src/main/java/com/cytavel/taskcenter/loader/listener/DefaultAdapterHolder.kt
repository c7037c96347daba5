/*
 * Passes adapter straight to AdapterHolder and adds no behaviour of its own.
 */
package com.cytavel.taskcenter.loader.listener

@Suppress("KDocMissingDocumentation")
open class DefaultAdapterHolder(
    adapter: TaskListener
) : AdapterHolder(adapter)
