/*
 * Bundles what a click can trigger: a URL, an HTTP request, a report and a custom protocol, with
 * checks for which of these are usable.
 */
package com.cytavel.magiccube.model.contractmodel

class ClickActionModel {
    var url: String? = null
    var shttp: HttpModel? = null
    var report: ReportModel? = null

    // 自定义协议支持
    var protocol: CustomClickProtocolModel? = null

    fun hasValidClickUrl(): Boolean {
        return !url.isNullOrBlank()
    }

    fun hasValidHttp(): Boolean {
        // False when shttp is null; otherwise both an action and a module must be present.
        return shttp?.hasValidHttp() ?: false
    }

    // 检查是否有自定义协议
    fun hasCustomClickProtocol(): Boolean {
        // A null protocol or a null or blank event counts as no protocol.
        return !protocol?.event.isNullOrBlank()
    }
}
