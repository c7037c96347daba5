package com.cytavel.magiccube.model.contractmodel

/**
 * A node's actions: its click, its exposure report, and the named event handlers.
 */
class ActionViewModel {
    var click: ClickActionModel? = null
    var expose: ExposeActionModel? = null
    var onShakeEvent: String? = null
    var shakeInterval: String? = null
    var countingFinishEvent: String? = null
    var textChangeEvent: String? = null
    var returnKeyClickEvent: String? = null
}

class ExposeActionModel {
    var report: ReportModel? = null
}

class ReportModel {
    var buttonName: String? = null
    var cid: String? = null
    var pid: String? = null
    var eid: String? = null
    var mid: String? = null
    var ctid: String? = null
    var exposureTimes: String? = null
    var busInfo: Any? = null
}
