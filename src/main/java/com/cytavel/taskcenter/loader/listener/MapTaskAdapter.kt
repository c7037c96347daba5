/*
 * Builds the result bean lazily from a raw map and the given params. A missing or non-String
 * displayStyleLink becomes an empty URL, and a non-map unionTaskGroup leaves styleData null.
 */
package com.cytavel.taskcenter.loader.listener

import com.cytavel.taskcenter.TaskParams
import com.cytavel.taskcenter.loader.model.TaskResultBean

class MapTaskAdapter(
    private val data: Map<String, *>,
    private val params: TaskParams
) : BaseTaskAdapter() {

    private val lazyBean by lazy {
        TaskResultBean(params).apply {
            styleUrl = data["displayStyleLink"] as? String ?: ""
            @Suppress("UNCHECKED_CAST")
            styleData = data["unionTaskGroup"] as? Map<String, Any>
        }
    }

    override val resultBean: TaskResultBean
        get() = lazyBean
}
