/*
 * File-backed log destination in the app's cache directory. On construction it prunes old dated
 * log files and all temp copies, creates today's file and starts a writer thread. Each accepted
 * message is formatted as JSON and appended through that thread's queue. Collection requests go on
 * the same queue, so they run after earlier appends. The target path is fixed at construction, so
 * it keeps naming the day the destination was created.
 */
package com.cytavel.component.logger.destination.fileDestination

import android.content.Context
import android.util.Log

import com.cytavel.component.logger.destination.BaseLogDestination
import com.cytavel.component.logger.destination.LogFormatter
import com.cytavel.component.logger.model.LogLevel
import com.cytavel.component.logger.model.LogMsgModel
import com.cytavel.component.logger.util.FileUtils2

import java.io.File
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

class FileLogDestination(private var context: Context, logLevel: LogLevel = LogLevel.DEBUG)
    : BaseLogDestination(logLevel) {

    private lateinit var logFilePath: String
    private var writer: LogWriterThread? = null
    private var formatter: LogFormatter = JsonLogFormatter()

    /**
     * Number of past days, besides today, whose log files survive pruning.
     */
    private val keepDays = 3 //日志保留天数

    //getter
    val getFormatter: LogFormatter
        get() = formatter

    init {
        prepareLogFiles()
    }

    /**
     * 预先准备日志文件
     */
    private fun prepareLogFiles() {
        //当天的日志文件，回程天数
        val dateFormat = SimpleDateFormat("yyyy-MM-dd")
        val today = dateFormat.format(Date())

        val validFileNames = arrayListOf<String>(
            "${today}.log"
        )

        // Adds the previous days, so with keepDays of 3 the kept set is today plus days -1, -2 and
        // -3: four files.
        for (i in 1..keepDays) {
            val day = Calendar.getInstance()
            day.add(Calendar.DATE, -i)
            validFileNames.add("${dateFormat.format(day.time)}.log")
        }

        //删除无效的缓存日志
        val docsFolder = File((FileUtils2.getCachePath(context) + File.separator) + "log")
        val logFiles = docsFolder.walk()
            .maxDepth(1)
            .filter { it.isFile }
            .filter { it.extension == "log" }
            .toList()
        // Any .log file directly in the log folder whose name is not in the kept set is deleted.
        logFiles.forEach {
            if (!validFileNames.contains(it.name)) {
                FileUtils2.deleteFile(it)
            }
        }

        //删除无效的临时日志
        val tempFolder = File((FileUtils2.getCachePath(context) + File.separator) + "log" + File.separator + "temp")
        val tempFiles = tempFolder.walk()
            .maxDepth(1)
            .filter { it.isFile }
            .filter { it.extension == "log" }
            .toList()
        // Temp copies made by earlier collections are all removed.
        tempFiles.forEach {
            FileUtils2.deleteFile(it)
        }

        //当天的日志文件
        logFilePath = ((((FileUtils2.getCachePath(context) + File.separator) + "log") + File.separator) + "${today}.log")
        print("==========logFilePath===========${logFilePath}")

        if(!FileUtils2.createFile(logFilePath)){
            Log.d("","create log file failed");
        }

        writer = LogWriterThread()
        writer!!.start()
    }

    //收集日志文件
    fun collectLogFiles(callBack: (logs: List<File>) -> Void?) {
        val collector = TempLogCollector(context, callBack)
        writer?.enqueue(collector)
    }

    override fun write(model: LogMsgModel) {
        val file = File(logFilePath)
        // When today's file is missing, messages are dropped rather than queued.
        if (file.exists()) {
            val task = FileAppendTask(
                file,
                getFormatter.format(model)
            )
            writer?.enqueue(task)
        }
    }
}
