package com.cytavel.magiccube.v2.ext

import com.cytavel.magiccube.v2.log.Logger2

/** Short log calls used across the engine; all go through Logger2. */
fun log(msg: String?) = Logger2.log(msg)

fun logMessage(msg: String?) = Logger2.logMessage(msg)

fun logWarning(msg: String?) = Logger2.warn(msg)

fun logError(msg: String?) = Logger2.error(msg)

fun e(msg: String?) = Logger2.error(msg)

@JvmName("errorOf")
fun String?.e() = Logger2.error(this)

fun Throwable.debugLog() = Logger2.logException(this)
