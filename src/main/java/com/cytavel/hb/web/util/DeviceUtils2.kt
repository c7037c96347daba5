/*
 * Process, device-id, asset, file and memory helpers for the web container. The process name and
 * the main-process flag are computed once, then cached in fields for the life of the process.
 * Because the flag depends on the name, a failed lookup that gives an empty name is cached as
 * not-main. The device id uses ANDROID_ID first; otherwise it keeps a random UUID in shared
 * preferences, so repeated calls return the same id.
 */
package com.cytavel.hb.web.util

import android.annotation.SuppressLint
import android.app.ActivityManager
import android.content.Context
import android.os.Process
import android.provider.Settings
import java.io.File
import java.io.FileInputStream
import java.io.InputStream
import java.io.RandomAccessFile
import java.nio.Buffer
import java.nio.ByteBuffer
import java.security.MessageDigest
import java.util.UUID

object DeviceUtils2 {

    /**
     * Filled by the first getCurrentProcessName call and never reset.
     */
    private var processNameCache: String? = null

    private var mainProcessCache: Boolean? = null

    fun isMainProcess(context: Context) : Boolean {
        val cached = mainProcessCache
        if (cached != null) {
            return cached
        }
        // The main process is the one whose name equals the package name; a secondary process such
        // as "pkg:remote" compares unequal.
        val currentProcessInfo = context.packageName == getCurrentProcessName(context)
        mainProcessCache = currentProcessInfo
        return currentProcessInfo
    }

    fun getCurrentProcessName(context: Context): String {
        val cached = processNameCache
        if (cached != null) {
            return cached
        }
        val processNameForPid = getProcessNameForPid(context)
        processNameCache = processNameForPid
        return processNameForPid
    }

    private fun getProcessNameForPid(context: Context, pid: Int = Process.myPid()): String {
        try {
            val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            // A null process list returns an empty name at once; no matching pid also ends in an
            // empty name, and the caller caches it like any other.
            for (processInfo in activityManager.runningAppProcesses ?: return "") {
                if (processInfo.pid == pid) {
                    return processInfo.processName
                }
            }
        } catch (e: Exception) {
            // ignore
        }
        return ""
    }


    @SuppressLint("HardwareIds")
    fun getDeviceId(context: Context):  String? {
        // Try Android ID first
        val androidId = try {
            Settings.Secure.getString(
                context.contentResolver,
                Settings.Secure.ANDROID_ID
            )
        } catch (e: Exception) {
            null
        }

        // If Android ID is available and not empty, return it
        if (!androidId.isNullOrEmpty() && androidId != "") {
            return androidId
        }

        var installId: String?

        // Fallback to generating a UUID device ID
        try {
            // getString uses a new UUID as the default only when no id is stored, then writes the
            // value back either way, so the first fallback call fixes the id for later calls.
            val prefs = context.getSharedPreferences("realm_update_prefs", Context.MODE_PRIVATE)
            // Locks on the string literal, so callers in this process run the read and write one
            // at a time.
            synchronized("realm_update_prefs") {
                installId = prefs.getString("key_device_id", generateUuid())
                prefs.edit().putString("key_device_id", installId).apply()
            }
        } catch (e: Exception) {
            e.printStackTrace();
            // Any preference failure gives null instead of an id.
            installId = null
        }
        return installId
    }

    fun generateUuid(): String {
        return UUID.randomUUID().toString()
    }

    fun openAsset(context: Context, path: String): InputStream? {
        return try {
            // Any failure to open, such as a missing path, gives null instead of throwing.
            context.assets?.open(path)
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Reads the file in 4096-byte chunks into the digest and joins the formatted bytes into one
     * string; errors from opening or reading propagate to the caller.
     */
    fun md5Of(file: File): String {
        val md = MessageDigest.getInstance("")
        FileInputStream(file).use { fis ->
            val buffer = ByteArray(4096)
            var bytesRead: Int
            // read returns -1 only at end of stream, and each chunk feeds only bytesRead bytes, so
            // a short last read adds no stale buffer data.
            while (fis.read(buffer).also { bytesRead = it } != -1) {
                md.update(buffer, 0, bytesRead)
            }
        }
        return md.digest().joinToString("") {
            "".format(it.toInt() and 0xff)
        }
    }

    fun getAvailableMemory(context: Context): Long {
        val memoryInfo = ActivityManager.MemoryInfo()
        (context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager).apply {
            getMemoryInfo(memoryInfo)
        }
        // availMem is system-wide available memory in bytes, not this app's own usage.
        return memoryInfo.availMem
    }

    fun getMemoryUsageRatio(context: Context): Double {
        val memoryInfo = ActivityManager.MemoryInfo()
        (context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager).apply {
            getMemoryInfo(memoryInfo)
        }
        val totalMem = memoryInfo.totalMem
        val availableMem = memoryInfo.availMem
        // Used fraction of total RAM: total 8 GB with 2 GB available gives 6/8 = 0.75.
        return (totalMem - availableMem).toDouble() / totalMem
    }

    fun readFileBytes(file: File): ByteArray {
        val fc = RandomAccessFile(file, "").channel
        // The buffer is sized from the channel size cast to Int, so the file length has to fit in
        // Int range.
        val bb = ByteBuffer.allocateDirect(fc.size().toInt()) // or HeapByteBuffer
        fc.read(bb)
        (bb as Buffer).flip()
        val bytes = ByteArray(bb.remaining())
        bb.get(bytes)
        fc.close()
        return bytes
    }

    fun deleteRecursively(folder: File) {
        try {
            // A missing path or a plain file is left alone.
            if (!folder.exists() || !folder.isDirectory) {
                return // Folder doesn't exist or is not a directory
            }

            folder.listFiles()?.forEach { file ->
                if (file.isDirectory) {
                    deleteRecursively(file) // Recursively delete subdirectories
                } else {
                    file.delete() // Delete the file
                }
            }

            // The folder is deleted last because File.delete removes only empty directories;
            // failed deletes and exceptions are ignored.
            folder.delete() // Delete the now-empty folder
        } catch (e: java.lang.Exception) {
            // ignore
        }
    }

}
