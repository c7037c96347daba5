/*
 * Carries one notice's text content, its deep link and its noticeGuid.
 */
package com.cytavel.userbundle.business.me.model.entity

class NoticeInfo(
        var content: String? = "",
        var deepLink: String? = "",
        var noticeGuid: String? = ""
)
