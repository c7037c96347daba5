package com.cytavel.facebundle.ubt.event

/**
 * Desc       :  页面曝光事件
 */
class AuthPageEvent(var categoryId: String = "risk", var pageId: String = "risk_face_auth_page",
                    var moduleId: String = "", var contentId: String = "", var exposureTimes: Int = 1
                    ): AuthEvent()
