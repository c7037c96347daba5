package com.cytavel.middle.securitycenter.net.result

import java.io.Serializable

/**
 * 安全课程
 */
data class LessonItem(
    var title: String? = "",
    var imageUrl: String? = "",
    var url: String? = ""
) : Serializable
