/*
 * Contract for loaders that start fetching task data from given params.
 */
package com.cytavel.taskcenter.loader.container

import com.cytavel.taskcenter.TaskParams

internal interface ContainerLoader {

    /**
     * 加载数据
     */
    fun load(params: TaskParams)
}
