/*
 * Handles LogCore's queue on the "hellolog" thread and resolves the log directory lazily until it
 * exists. A MSG_LOG message becomes one "date -> msg" line, written by a plain file append or
 * through MmapLogWriter depending on LogCore.outputMode, and the tag rolls over to a new file when
 * the current one is full. Manifest passes run on MSG_MANIFEST, and after a logged line once five
 * minutes have passed since the last pass. Any Throwable is caught and printed, so the looper
 * keeps running.
 */
package com.cytavel.logger.fetcher

import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.Log
import com.cytavel.logger.output.MmapLogWriter
import java.io.File
import java.util.Date

class LogHandler(looper: Looper, private val logCore: LogCore) : Handler(looper) {

    override fun handleMessage(msg: Message) {
        super.handleMessage(msg)
        try {
            if (logCore.logDir == null) {
                logCore.initLogDir()
            }
            val logDirPath = logCore.logDir
            val fullDateFormat = LogCore.fullDateFormat
            when (msg.what) {
                LogCore.MSG_LOG -> {
                    logDirPath ?: return
                    val curTimeMillis = System.currentTimeMillis()
                    val logItem = msg.obj as LogCore.LogItem
                    val content = "${fullDateFormat.format(Date(curTimeMillis))} -> ${logItem.msg}\n"
                    if (logCore.outputMode == "normal") {
                        Log.d("hellolog", "normal output")
                        var logFile = logCore.getLogFile(logItem.tag)
                        // Size is estimated at two bytes per char: a 5,242,000-byte file plus a
                        // 500-char line gives 5,243,000, which is past 5 MiB (5,242,880), so a new
                        // file is opened.
                        val sizeAfterAppend = logFile.length() + (content.length * 2)
                        if (logFile.exists() && sizeAfterAppend >= LogCore.SIZE_1M * 5) {
                            Log.d("hellolog", "normal - reach max file, gen new log file")
                            logFile = logCore.getLogFile(logItem.tag, true)
                        }
                        logFile.appendText(content)
                    } else {
                        Log.d("hellolog", "mmap output")
                        var logFile = logCore.getLogFile(logItem.tag)
                        // The first write to a path in this mode resumes at the stored offset, or
                        // at the file's length when none was stored, and registers that offset
                        // with MmapLogWriter.
                        if (!MmapLogWriter.isOffsetInitialized(logFile.path)) {
                            var contentOffset = MmapLogWriter.getContentOffset(logFile.path)
                            Log.d("hellolog", "getLogFileContentOffset ${logFile.path}, offset = $contentOffset")
                            if (contentOffset == -1L) { // 第一次时，内容偏移量没有初始化
                                contentOffset = logFile.length()
                            }
                            if (MmapLogWriter.writeAt(logFile.path, contentOffset, content)) {
                                Log.d("hellolog", "normal - reach max file, gen new log file")
                                logFile = logCore.getLogFile(logItem.tag, true)
                                contentOffset = 0L
                            }
                            MmapLogWriter.initOffset(logFile.path, contentOffset)
                        }
                        val result = MmapLogWriter.append(logFile.path, content)
                        // 写入失败，原因为要写入的内容超过文件大小限制
                        if (result == 3) {
                            Log.d("hellolog", "mmap - reach max file, gen new log file")
                            MmapLogWriter.close(logFile.path)
                            logFile = logCore.getLogFile(logItem.tag, true)
                            // The new file starts at offset 0; the result of the retried append is
                            // not checked.
                            MmapLogWriter.initOffset(logFile.path, 0)
                            MmapLogWriter.append(logFile.path, content)
                        }
                    }

                    // Runs writeManifest when more than 300,000 ms have passed since
                    // lastCleanTime.
                    if (curTimeMillis - logCore.lastCleanTime > 60 * 1000 * 5) {
                        logCore.lastCleanTime = curTimeMillis
                        logCore.writeManifest(File(logDirPath))
                    }
                }
                LogCore.MSG_MANIFEST -> {
                    if (logDirPath == null) return
                    // Resetting lastCleanTime here keeps MSG_LOG from repeating the pass within
                    // five minutes.
                    logCore.lastCleanTime = System.currentTimeMillis()
                    logCore.writeManifest(File(logDirPath))
                }
                else -> {}
            }

        } catch (ex: Throwable) {
            (ex as java.lang.Throwable).printStackTrace()
        }
    }




}
