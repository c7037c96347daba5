package com.cytavel.magiccube.v2.reports.session

import com.cytavel.magiccube.v2.RequestInfo

/**
 * One card load's session, as the card engine reports it: each stage of the load (fetch, script
 * engine, parse, render) handed to the session's [SessionReporter]. A card reloaded under a new
 * session no longer matches the old one (isSameSession/matches).
 */
class SessionResult(val reporter: SessionReporter) {

    constructor(requestInfo: RequestInfo) : this(SessionReporter(requestInfo))

    fun isSameSession(other: SessionResult?): Boolean = reporter.isSameSession(other?.reporter)

    fun matches(other: SessionResult?): Boolean = isSameSession(other)

    fun onLoadStart() {
        reporter.reportLoadStart()
        reporter.reportLoadNetStart()
    }

    fun onLoadError(code: Int, msg: String?) = reporter.reportLoadFailed(code, msg)

    fun onError(code: Int, msg: String?) = reporter.reportJsLoadError(code, msg)

    /** The document came from a preload or the cache: the load ends without a fetch. */
    fun onPreloadHit() = reporter.reportLoadFinish()

    fun onCacheHit() = reporter.reportLoadFinish()

    fun onLoadSkipped() = reporter.reportLoadEndFailure()

    fun onParseSkipped() = reporter.reportParseDone()

    fun onJsInitStart() = reporter.reportLoadJsStart()

    fun onJsInitEnd() = reporter.reportParseVmStart()

    fun onApplyStyle(retryTimes: Int) = reporter.reportParseVmEnd()

    fun onApplyLayout(retryTimes: Int) = reporter.reportParseNodeStart(retryTimes)

    fun onNodeReady(retryTimes: Int) = reporter.reportParseNodeEnd(retryTimes)

    fun onNodeError(code: Int, msg: String?, retryTimes: Int) = reporter.reportParseNodeError(code, msg, retryTimes)

    fun onRenderStart(retryTimes: Int) = reporter.reportParseViewStart(retryTimes)

    fun onRenderEnd(retryTimes: Int) = reporter.reportParseViewEnd(retryTimes)

    fun onRenderError(code: Int, msg: String?, retryTimes: Int) = reporter.reportViewError(code, msg, retryTimes)
}
