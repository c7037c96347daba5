package com.cytavel.middle.securitycenter.net.result

/**
 * 安全课程
 */
data class LessonItem(
    var title: String? = "",
    var imageUrl: String? = "",
    var url: String? = ""
)
