/*
 * Logs every entry to logcat under one fixed tag with the caller's tag prefixed to the text. Once
 * init has run, each entry is also appended as one JSON line to a file under the given work path.
 * File writes run on a single-thread executor, so they happen off the caller's thread in
 * submission order. Errors while queuing or writing are swallowed.
 */
package com.cytavel.hb.web.log

import android.util.Log
import com.google.gson.Gson
import java.io.File
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicBoolean

object FileLogger {
    private val initialized = AtomicBoolean(false)
    private val enabled = AtomicBoolean(false)
    private val executor by lazy { Executors.newSingleThreadExecutor() }
    private val gson by lazy { Gson() }
    private var logFile: File? = null
    private fun println(type: Int, tag: String, content: String) {
        // Before init, enabled is false and entries go only to logcat.
        if (enabled.get()) {
            enqueue(LoggerModel(type, tag, content))
        }
        Log.println(type, "HbWebContainer", "$tag: $content")
    }

    private fun enqueue(model: LoggerModel) {
        try {
            executor.execute {
                writeModel(model)
            }
        } catch (e: Exception) {

        }
    }

    private fun writeModel(model: LoggerModel) {
        gson.toJson(model).apply {
            try {
                // Gson's default output has no line breaks, so each entry takes exactly one line,
                // which is how the log screen reads it back line by line.
                logFile?.appendText(this + "\n")
            } catch (e: Exception) {
            }
        }
    }

    fun init(workPath: String) {
        if (initialized.compareAndSet(false, true)) {
            // The leading slash still resolves under workPath. The file is emptied on the first
            // init only, and later calls change nothing.
            logFile = File(workPath, "/1.log")
            logFile?.writeText("")
            enabled.compareAndSet(false, true)
        }
    }


    fun debug(tag: String, content: String) {
        println(Log.DEBUG, tag, content)
    }

    fun info(tag: String, content: String) {
        println(Log.INFO, tag, content)

    }

    fun warn(tag: String, content: String) {
        println(Log.WARN, tag, content)

    }

    fun error(tag: String, content: String) {
        println(Log.ERROR, tag, content)
    }

    data class LoggerModel(
        val type: Int,
        val tag: String,
        val content: String,
        val time: Long = System.currentTimeMillis()
    )
}
