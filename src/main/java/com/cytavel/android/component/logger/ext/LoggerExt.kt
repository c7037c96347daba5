package com.cytavel.android.component.logger.ext

import com.cytavel.android.component.logger.core.HbLogger

/** Logs this text as an error. */
fun String?.logE() = HbLogger.e(this)
