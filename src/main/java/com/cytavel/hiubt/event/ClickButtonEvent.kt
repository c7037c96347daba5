package com.cytavel.hiubt.event

/**
 * A button click: event "clickButton", the page in "pageId" and the button in "buttonName"
 * (the key the client sampling rules compare for this event).
 */
open class ClickButtonEvent(moduleName: String?, pageName: String?, moduleId: String?) :
    BaseUbtEvent("clickButton", moduleName) {
    init {
        putProperty("pageId", pageName)
        putProperty("buttonName", moduleId)
    }
}
