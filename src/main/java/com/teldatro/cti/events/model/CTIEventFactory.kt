package com.teldatro.cti.events.model

/** The events a page sends: its init (with the init params) and its actions. */
object CTIEventFactory {

    /** The functionName of the event a page sends when it starts. */
    const val PAGE_INIT_FUNCTION = "PageInitFunction"

    fun createPageInitEvent(pageName: String, pageId: String, initParams: Map<String, Any?>): CTIPageEvent {
        return CTIPageEvent().also {
            it.pageName = pageName
            it.pageId = pageId
            it.functionName = PAGE_INIT_FUNCTION
            it.functionParams = nonNull(initParams)
        }
    }

    fun createActionEvent(pageName: String, pageId: String, actionName: String, params: Map<String, Any?>): CTIPageActionEvent {
        return CTIPageActionEvent().also {
            it.pageName = pageName
            it.pageId = pageId
            it.actionName = actionName
            it.functionParams = nonNull(params)
        }
    }

    @Suppress("UNCHECKED_CAST")
    private fun nonNull(params: Map<String, Any?>): Map<String, Any> = params.filterValues { it != null } as Map<String, Any>
}
