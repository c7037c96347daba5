/*
 * Holds a style URL, a requestTime that orders waiting listeners, and a session reporter.
 */
package com.cytavel.magiccube

import com.cytavel.magiccube.v2.reports.session.SessionReporter

/**
 * @Description: 样式请求类
 */
class StyleRequest(val url: String) {

    var requestTime: Long = 0

    var sessionReport: SessionReporter? = null
}
