/*
 * Mutable result record built around fixed TaskParams. The style fields start null, and
 * componentType starts as UNKNOWN until it is set.
 */
package com.cytavel.taskcenter.loader.model

import com.cytavel.taskcenter.TaskParams
import com.cytavel.taskcenter.ext.ComponentType

@Suppress("KDocMissingDocumentation")
class TaskResultBean(val params: TaskParams) {

    var styleUrl: String? = null
    var styleData: Map<String, Any>? = null
    var taskStatus: String? = null
    var componentType: ComponentType = ComponentType.UNKNOWN
}
