/*
 * Builds the result bean from an HBTaskEntity once, on first access. Params come from the entity's
 * request info, and the style URL and style data come from its display link and task group.
 */
package com.cytavel.taskcenter.loader.listener

import com.cytavel.taskcenter.loader.model.TaskResultBean
import com.cytavel.taskcenter.service.response.HBTaskEntity

class EntityTaskAdapter(
    private val entity: HBTaskEntity
) : BaseTaskAdapter() {

    private val lazyBean by lazy {
        TaskResultBean(entity.reqInfo._taskParams).apply {
            styleUrl = entity.displayStyleLink
            styleData = entity.unionTaskGroup
        }
    }

    override val resultBean: TaskResultBean
        get() = lazyBean

}
