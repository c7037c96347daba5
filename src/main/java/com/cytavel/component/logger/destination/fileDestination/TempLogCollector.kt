/*
 * Writer-thread task that copies every .log file directly in the cache log folder into its temp
 * subfolder and hands the copies to a callback. Because it runs on the writer queue, appends
 * queued before it are already in the files being copied.
 */
package com.cytavel.component.logger.destination.fileDestination

import android.content.Context

import com.cytavel.component.logger.util.FileUtils2

import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream

class TempLogCollector(private var context: Context, private val callBack: (logs: List<File>) -> Void?) :
    LogWriteTask {

    private fun copyToTemp(file: File): File? {
        val newFilePath = (((FileUtils2.getCachePath(context) + File.separator) + "log") + File.separator) + "temp" + File.separator + file.name
        // createFile also succeeds for an existing file, and the output stream then overwrites it.
        if(FileUtils2.createFile(newFilePath)){
            val newFile = File(newFilePath)
            if(newFile.exists()){
                copyFile(file, newFile)
                return newFile
            }
        }

        return null
    }

    private fun copyFile(file: File, newFile: File) {
        var fi: FileInputStream? = null
        var fo: FileOutputStream? = null
        try {
            fi = FileInputStream(file)
            fo = FileOutputStream(newFile)
            val `in` = fi.channel //get File Channel
            val out = fo.channel //get File Channel
            // A single transferTo call; a failure is only printed, and the new file is still
            // returned.
            `in`.transferTo(0, `in`.size(), out) //connect two channels and do transfer
        } catch (ex: java.lang.Exception) {
            ex.printStackTrace()
        } finally {

            fi?.close()
            fo?.close()
        }
    }

    override fun execute() {
        val docsFolder =
            File((FileUtils2.getCachePath(context) + File.separator) + "log")
        val logFiles = docsFolder.walk()
            .maxDepth(1)
            .filter { it.isFile }
            .filter { it.extension == "log" }
            .toList()

        val tempFiles = arrayListOf<File>()
        // Files are copied in the reverse of the walk order; copies that could not be created are
        // left out.
        logFiles.reversed().forEach {
            val newFile = copyToTemp(it)
            if(newFile != null) {
                tempFiles.add(newFile)
            }
        }
        callBack(tempFiles)
    }
}
