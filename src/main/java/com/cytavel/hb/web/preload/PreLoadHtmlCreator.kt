/*
 * Builds a static HTML shell that preloads resource files found under a directory and writes it
 * into that same directory. generate scans the tree twice, one suffix per scan, then turns the
 * first list into script tags and the second into stylesheet links. The page is written as
 * preload_generated.html, with host values left as placeholder tokens for later substitution. A
 * failure before writing is logged and produces no file, while a write failure is handled inside
 * writeFile.
 */
package com.cytavel.hb.web.preload

import android.util.Log
import java.io.File
import java.io.FileWriter
import java.io.IOException
import java.util.Locale

internal object PreLoadHtmlCreator {
    private const val TAG = "PreLoadHtmlCreator"
    private const val OUTPUT_FILENAME = "preload_generated.html"

    fun generate(resDirPath: String) {
        try {
            val resDir = File(resDirPath)
            // A missing path or a plain file ends the call without writing anything.
            if (!resDir.exists() || !resDir.isDirectory) {
                return
            }

            val allJsFiles = collectHtmlFiles(resDir, resDir, "")
            val allCssFiles = collectHtmlFiles(resDir, resDir, "")

            val html = buildHtml(allJsFiles, allCssFiles)
            val outputFile = File(resDir, OUTPUT_FILENAME)
            // An existing output file is overwritten.
            writeFile(html, outputFile)
        } catch (e: Exception) {
            android.util.Log.e(TAG, "生成预加载HTML失败: ${e.message}", e)
        }
    }

    private fun buildHtml(jsFiles: List<String>, cssFiles: List<String>): String {
        val sb = StringBuilder()
        sb.append("<!DOCTYPE html><html><head>")
        sb.append("<meta charset=\"utf-8\"/>")
        sb.append("<meta name=\"viewport\" content=\"width=device-width, initial-scale=1, maximum-scale=1, minimum-scale=1, user-scalable=no\"/>")
        // ##HOST## and #REALM_HOST_PLACEHOLDER# are emitted literally; nothing here replaces them.
        sb.append("<link rel=\"dns-prefetch\" href=\"##HOST##\">")
        sb.append("<link rel=\"preconnect\" href=\"##HOST##\">")

        // Stylesheets precede scripts in the head, and each path is appended after the host
        // placeholder and a slash.
        cssFiles.forEach { filePath ->
            sb.append("<link rel=\"stylesheet\" href=\"#REALM_HOST_PLACEHOLDER#/$filePath\"/>")
        }

        jsFiles.forEach { filePath ->
            sb.append("<script src=\"#REALM_HOST_PLACEHOLDER#/$filePath\"></script>")
        }

        sb.append("</head><body>")
        sb.append("<div id=\"root\"></div>")
        sb.append("</body></html>")
        return sb.toString()
    }

    private fun collectHtmlFiles(
        folder: File,
        baseFolder: File,
        suffix: String
    ):List<String> {
        val fileList = mutableListOf<String>()
        // The match is on a dot plus the suffix, ignoring case, so x.JS matches suffix js.
        val type = ".${suffix}"
        try {
            // listFiles returns null for unreadable folders, which are skipped, and it guarantees
            // no order, so tag order can vary between devices.
            val files = folder.listFiles()
            if(files!=null) for (file in files) {
                if (file.isDirectory) {
                    // Recursion is depth-first and paths stay relative to baseFolder; a failure
                    // inside a subfolder is caught in that call, which returns what it found so
                    // far.
                    fileList.addAll(collectHtmlFiles(file,baseFolder,suffix))
                } else if (file.isFile && file.name.endsWith(type, ignoreCase = true)){
                    val htmlFilePath = getRelativePath(baseFolder, file)
                    fileList.add(htmlFilePath)
                    Log.d(TAG,"${suffix.uppercase(Locale.ROOT)}${htmlFilePath}")
                }
            }
        } catch (e: Exception) {
            Log.e(TAG,"${folder.absolutePath}", e)
        }
        return fileList.toList()
    }

    private fun getRelativePath(baseFolder: File, file: File): String {
        val basePath = baseFolder.absolutePath
        val fullPath = file.absolutePath
        // A plain string prefix check on absolute paths; files outside the base fall back to their
        // bare name.
        return if (fullPath.startsWith(basePath)) {
            fullPath.substring(basePath.length).removePrefix(File.separator).replace(File.separator, "")
        } else {
            file.name
        }
    }

    private fun writeFile(content: String, file: File) {
        try {
            // use closes the writer even if write throws; FileWriter uses the platform default
            // charset, UTF-8 on Android, matching the meta tag.
            FileWriter(file).use { writer ->
                writer.write(content)
            }
        } catch (e: IOException) {
            // An IO error is only printed, so generate never learns of it, and a partly written
            // file may remain.
            e.printStackTrace()
        }
    }
}
