package com.cytavel.middle.securitycenter.net.result

import java.io.Serializable

/**
 * 安全课程
 */
data class SecurityCenterLessons(
    var title: String? = "",
    var lessonList: List<LessonItem>? = null
) : Serializable
