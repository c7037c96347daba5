package com.cytavel.abtest.core.bean

/** One stored exposure of a non-metric experiment: its id, when it was exposed, in which app version. */
class AbExceptionInfo(
    var experimentId: String? = null,
    var currentTime: Long? = null,
    var appVersion: String? = null
)
