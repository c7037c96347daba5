/*
 * Times runner, logging start and end under HuskyAPM with the elapsed milliseconds; if runner
 * throws, the end line is skipped.
 */
package com.cytavel.apm.matrix.util

import android.util.Log

fun dumpExecutorTime(tag: String, runner: () -> Unit) {
    val start = System.currentTimeMillis()
    Log.d("HuskyAPM", "$tag, start")
    runner()
    Log.d("HuskyAPM", "$tag, end, duration = ${System.currentTimeMillis() - start}")
}
