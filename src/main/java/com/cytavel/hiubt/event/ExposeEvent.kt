package com.cytavel.hiubt.event

/**
 * A module shown on a page: event "moduleExpose" with the page, the module (the key the client
 * sampling rules compare), its content and how many times it was shown.
 */
open class ExposeEvent(
    moduleName: String?,
    pageName: String?,
    eventId: String?,
    moduleTitle: String?,
    pv: Int
) : BaseUbtEvent("moduleExpose", moduleName) {
    init {
        putProperty("pageId", pageName)
        putProperty("moduleId", eventId)
        putProperty("contentId", moduleTitle)
        putProperty("exposureTimes", pv)
    }
}
