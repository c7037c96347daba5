/*
 * Writes tagged log lines to files under the app's external files directory, on a dedicated
 * "hellolog" HandlerThread. log() queues a LogItem as a MSG_LOG message, and LogHandler, bound to
 * that thread, writes it through getLogFile and now and then calls writeManifest. Each tag's file
 * is named "<tag>.<millis>", and fileTimestamps holds the newest suffix per tag, seeded once from
 * the directory listing. init must run first with a non-null context: it stores the application
 * context that initLogDir needs and schedules a first manifest pass; without it logDir stays null
 * and queued lines are dropped.
 */
package com.cytavel.logger.fetcher

import android.content.Context
import android.os.Handler
import android.os.HandlerThread
import android.os.Message
import android.text.TextUtils
import android.util.Log
import com.cytavel.logger.helper.FeatureFlags
import com.cytavel.logger.lifecycle.RouteTracker
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date

class LogCore {
    private var context: Context? = null
    var logDir: String? = null // <external files dir>/hellolog
        private set
    @Volatile
    var handler: Handler? = null
    private val fileTimestamps = HashMap<String, Long>() // <log-filename, suffix-timestamps>
    private var scanned = false
    private var thread: HandlerThread? = null

    /**
     * Time of the last manifest pass; LogHandler reruns writeManifest once more than five minutes
     * have passed since it.
     */
    var lastCleanTime: Long = 0

    companion object {
        const val MSG_LOG = 1
        const val MSG_MANIFEST = 2
        const val SIZE_1M = 1024 * 1024
        val instance: LogCore = LogCore()
        /**
         * Each read builds a fresh SimpleDateFormat, so no formatter instance is shared between
         * callers.
         */
        val fullDateFormat: SimpleDateFormat get() = SimpleDateFormat("yyyy-MM-dd/HH:mm:ss")
        val dayDateFormat: SimpleDateFormat get() = SimpleDateFormat("MMdd")
        val timeDateFormat: SimpleDateFormat get() = SimpleDateFormat("HH:mm:ss")
    }

    private var lastModeSwitch = 0L
    var outputMode = "normal"
        private set
        get() = if (System.currentTimeMillis() - lastModeSwitch <= 30 * 1000) "normal" else field

    class LogItem(val tag: String = "", val msg: String = "")

    /**
     * Orders files by the number after the first dot, with a missing or non-numeric suffix counted
     * as 0, and records each parsed value in map so writeManifest can print creation times;
     * "ui.1600" sorts before "net.1700", and "index.manifest" gets 0.
     */
    class FileTimeComparator(private val map: HashMap<String, Long>) : Comparator<File> {
        override fun compare(o1: File, o2: File): Int {
            val startIndex1 = o1.name.indexOf(".")
            var timestamp1 = 0L
            if (startIndex1 > 0) {
                timestamp1 = o1.name.substring(startIndex1 + 1).toLongOrNull() ?: 0
            }
            map[o1.name] = timestamp1
            val startIndex2 = o2.name.indexOf(".")
            var timestamp2 = 0L
            if (startIndex2 > 0) {
                timestamp2 = o2.name.substring(startIndex2 + 1).toLongOrNull() ?: 0
            }
            map[o2.name] = timestamp2
            return compareValues(timestamp1, timestamp2)
        }
    }

    /**
     * The volatile read skips the lock once the handler exists, and the second check inside the
     * lock stops two callers from starting two threads.
     */
    private fun ensureHandler(): Handler? {
        if (handler == null) synchronized(this) {
            if (handler != null) return handler
            thread = HandlerThread("hellolog")
            thread?.run {
                start()
                handler = LogHandler(looper, this@LogCore)
            }
        }
        return handler
    }

    /**
     * Keeps the largest numeric suffix per tag; names with no dot, a leading dot or a non-numeric
     * suffix such as "a.b.c" are skipped.
     */
    private fun loadFileTimestamps() {
        val files = File(logDir).list()
        files?.forEach {
            if (it != "index.manifest") {
                val startIndex = it.indexOf(".")
                if (startIndex > 0) {
                    val logName = it.substring(0, startIndex)
                    val timestamp = it.substring(startIndex + 1).toLongOrNull()
                    if (timestamp != null) {
                        val t = fileTimestamps[logName]
                        if (t == null || timestamp > t) {
                            fileTimestamps[logName] = timestamp
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns the tag's current file, creating it empty if absent, while newFile starts a fresh
     * "<tag>.<now>" file; with net.100 and net.200 on disk, "net" maps to net.200.
     */
    fun getLogFile(tag: String, newFile: Boolean = false): File {
        if (!scanned) {
            loadFileTimestamps()
            scanned = true
        }

        var t = fileTimestamps[tag]
        if (t == null || newFile) {
            t = System.currentTimeMillis()
            fileTimestamps[tag] = t
        }

        return File(logDir, "$tag.$t").apply {
            if (!exists()) createNewFile()
        }
    }

    fun init(context: Context?) {
        val userTravelEnable = FeatureFlags.instance.isNetworkUploadInTime()
        Log.d("hellolog", "HelloLogCore init, userTravelEnable = $userTravelEnable")
        if (context != null) {
            if (userTravelEnable) {
                RouteTracker.attach(context)
            }
            this.context = context.applicationContext
            // The delayed MSG_MANIFEST writes the first manifest 10 s later and resets
            // lastCleanTime.
            ensureHandler()?.sendEmptyMessageDelayed(MSG_MANIFEST, 10000L)
        }
    }

    /**
     * logDir stays null when external storage gives no directory, and LogHandler then calls this
     * again on every message.
     */
    fun initLogDir() {
        val ctx = context
        val dir = ctx?.getExternalFilesDir(null)
        if (dir != null && dir.exists()) {
            val logFilesDir = File(dir, "hellolog")
            if (!logFilesDir.exists()) {
                logFilesDir.mkdirs()
            }
            logDir = logFilesDir.path
        }
    }

    fun writeManifest(logDir: File) {
        val manifest = StringBuilder()
        val files = logDir.listFiles()
        val dateUpdatedMap =  HashMap<String, Long>()
        val filesList = ArrayList<File>().apply {
            addAll(files)
        }.apply {
            // Sorting also fills dateUpdatedMap; with a single file no sort runs, so that file's
            // create field prints empty.
            if (size > 1) sortWith(FileTimeComparator(dateUpdatedMap))
        }

        val last7days = System.currentTimeMillis() - 1000 * 60 * 60 * 24 * 7
        filesList.forEach {
            if (it.name == "index.manifest") return@forEach
            if (it.lastModified() < last7days) {
                it.delete()
                return@forEach
            }

            val dateUpdated = dateUpdatedMap[it.name]
            var dateStr = ""
            if (dateUpdated != null && dateUpdated > 0) {
                dateStr = fullDateFormat.format(Date(dateUpdated))
            }

            manifest.run {
                append(it.name)
                append(" | ")
                append("create:")
                append(dateStr)
                append(" | ")
                append("lastModified:")
                append(fullDateFormat.format(Date(it.lastModified())))
                append(" | ")
                append("size:")
                append(it.length())
                append("\n")
            }
        }
        // Overwrites the manifest on each pass with one line per kept file: its name, the create
        // time from its suffix, its last-modified time and its size in bytes.
        File(logDir, "index.manifest").writeText(manifest.toString())
    }

    fun log(tag: String, msg: String) {
        if (TextUtils.isEmpty(tag) || TextUtils.isEmpty(msg)) return
        // Drops messages over 49,152 chars: 49,152 chars gives 98,304 and passes, while 49,153 is
        // rejected.
        if (msg.length * 2 > 96 * 1024) return

        ensureHandler()?.run {
            val message = Message.obtain(this)
            message.what = MSG_LOG
            message.obj = LogItem(tag, msg)
            message.sendToTarget()
        }
    }

    fun flushToFile() {
        Log.d("hellolog", "force sync fetch log to file")
        RouteTracker.flush()
    }

    fun switchOutputMode(mmapSwitch: Boolean) {
        lastModeSwitch = System.currentTimeMillis()
        // The mode only ever moves to "mmap"; passing false leaves it unchanged and only restarts
        // the 30 s window.
        if (mmapSwitch) outputMode = "mmap"
    }

}
