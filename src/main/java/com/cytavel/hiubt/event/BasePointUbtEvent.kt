package com.cytavel.hiubt.event

/** The point event under the name some callers use. */
typealias BasePointUbtEvent = UbtPointEvent
