/*
 * File helpers for the logger: choosing a cache directory, recursively deleting files, and
 * creating a file along with its parent directories.
 */
package com.cytavel.component.logger.util

import android.content.Context
import android.os.Environment
import android.text.TextUtils
import android.util.Log

import java.io.File

object FileUtils2 {
    fun getCachePath(context: Context): String? {
        var cachePath: String? = null
        // Uses the external cache when storage is mounted or not removable, and falls back to the
        // internal cache if that yields no path.
        if (Environment.MEDIA_MOUNTED == Environment.getExternalStorageState()
                || !Environment.isExternalStorageRemovable()
        ) {
            cachePath = context.externalCacheDir?.path
        }

        if (TextUtils.isEmpty(cachePath)) {
            cachePath = context.cacheDir.path
        }

        return cachePath
    }

    /**
     * 删除文件
     * @param file
     * @return 删除成功返回true，返回false无意义
     */
    fun deleteFile(file: File): Boolean {
        Log.i("",
            "delete file path=" + file.absolutePath);
        if (file.exists()) {
            if (file.isFile) {
                return file.delete()
            } else if (file.isDirectory) {
                // 如果它是一个目录
                // 声明目录下所有的文件 files[];
                val files = file.listFiles()
                if(files != null){
                    // Children are deleted first because a directory must be empty before it can
                    // be deleted.
                    for (file in files) {
                        // 遍历目录下所有的文件
                        this.deleteFile(file); // 把每个文件用这个方法进行迭代
                    }
                }

                return file.delete()
            }

        }

        return false
    }

    fun createFile(path: String) : Boolean {
        val file = File(path)
        if(!file.parentFile.exists()){
            file.parentFile.mkdirs()
        }

        // An existing file counts as success; createNewFile may throw if the path cannot be
        // created.
        if(!file.exists()){
            return file.createNewFile()
        }else{
            return true
        }
    }
}
