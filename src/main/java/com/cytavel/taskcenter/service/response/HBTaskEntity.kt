/*
 * Holds one task-list result: the raw union task group map, a style link, and the request that
 * produced it. Reading reqInfo before it is assigned throws.
 */
package com.cytavel.taskcenter.service.response

import com.cytavel.taskcenter.service.request.HBTaskRequest

class HBTaskEntity {
    /** 多个任务构成的联合任务 */
    var unionTaskGroup: HashMap<String, Any>? = null
    /** 复杂UI构成的样式 */
    var displayStyleLink: String? = null
    /** 请求信息 */
    internal lateinit var reqInfo: HBTaskRequest
}
