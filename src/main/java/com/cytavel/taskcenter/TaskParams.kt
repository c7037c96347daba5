package com.cytavel.taskcenter

import com.cytavel.taskcenter.loader.listener.DslEventListener

/**
 * What a task component asks the task center for: the scene and sub-scene it shows in (the request's
 * sceneNameEn/subSceneNameEn, also the tracking's scene names), the page it is on (tracking), and who
 * hears its DSL card's events.
 */
class TaskParams(
    val scene: String,
    val subScene: String,
    val pageId: String = ""
) {
    var dslEventListener: DslEventListener? = null
}
