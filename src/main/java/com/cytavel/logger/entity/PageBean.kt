/*
 * A mutable per-page record whose fields start empty, zero or null. zreq collects ApiRequest
 * entries, and type defaults to PageType.TYPE_ANDROID.
 */
package com.cytavel.logger.entity

import java.util.ArrayList

/**
 * 页面信息
 */
class PageBean {
    var act: String? = null
    var enter: String = ""
    var url: String? = null
    var dur: Long = 0
    var go: String = ""
    var req: Int = 0
    var reqerr: Int = 0
    var day: String = ""
    var zreq: ArrayList<ApiRequest> = ArrayList()
    var type: String = PageType.TYPE_ANDROID
}
