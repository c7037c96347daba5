/*
 * Shared helpers for the download library: per-package background handlers, a connectivity
 * receiver that signals reconnection, path building under the app's private storage, and copying
 * bundled assets into place with an MD5 check. Paths come from a DownloadTaskItem's parentDir and
 * filePath, resolved by getDirPath against the OkDownload context, and processAssets writes the
 * item's asset into that directory. Failures are reported through DownloadReporter instead of
 * being thrown. The connectivityManager field is filled in by DownloadReporter.
 */
package com.cytavel.filedownload.library_filedownload.utils

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.os.Process
import com.blankj.utilcode.util.FileIOUtils
import com.blankj.utilcode.util.FileUtils
import com.facebook.soloader.SysUtil
import com.cytavel.android.component.logger.core.HbLogger
import com.cytavel.filedownload.library_filedownload.queue.DownloadTaskBean.DownloadTaskItem
import com.cytavel.hiubt.utils.NetworkUtils
import com.liulishuo.okdownload.OkDownload
import java.io.File
import java.io.IOException
import java.util.Collections
import java.util.HashMap

internal object DownloadUtils {

    /**
     * Last connectivity seen by any registered receiver; null until the first broadcast, and
     * shared by all receivers.
     */
    private var networkConnected:Boolean? = null

    /**
     * One Handler per package name, each on its own background HandlerThread named after the
     * package.
     */
    private var handlerMap:MutableMap<String,Handler> = Collections.synchronizedMap(HashMap())

    var connectivityManager: ConnectivityManager? = null

    @JvmStatic
    fun getHandlerByPackage(packageName:String):Handler{
        // The check and the insert happen under one lock, so concurrent callers for the same
        // package get a single thread; later calls reuse the stored Handler.
        synchronized(handlerMap){
            if (!handlerMap.containsKey(packageName)) {
                val handlerThread = HandlerThread("split_remote_$packageName", Process.THREAD_PRIORITY_BACKGROUND)
                handlerThread.start()
                handlerMap[packageName] = Handler(handlerThread.looper)
            }
            return handlerMap[packageName]!!
        }
    }

    fun getHandler(context: Context):Handler{
        val packageName = context.packageName
        return getHandlerByPackage(packageName)
    }


    /**
     * 注册网络广播监听
     */
    fun registerNetListener(context: Context?, callBack: NetworkCallback): BroadcastReceiver? {
        try {
            val brd = object : BroadcastReceiver() {
                override fun onReceive(context: Context, intent: Intent) {
                    val action = intent.action
                    if (ConnectivityManager.CONNECTIVITY_ACTION == action) {
                        val connected = NetworkUtils.isConnected(context)
                        // The first broadcast only records the state; after that, the callback
                        // fires only when the state flips from disconnected to connected, never on
                        // loss.
                        if (networkConnected!= null && connected != networkConnected) {
                            if (connected) {
                                //断网再联网
                                callBack.onNetworkChanged(connected)
                            }
                        }
                        networkConnected = connected
                    }
                }

            }
            val filter = IntentFilter()
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION)
            context?.registerReceiver(brd, filter)
            return brd
        } catch (e: Exception) {
            DownloadReporter.reportTrace(null,"registerNetListener,error=${e.message}")
            return null
        }
    }

    interface NetworkCallback {
        fun onNetworkChanged(connected: Boolean)
    }


    /**
     * 反注册网络广播监听
     */
    fun unregisterNetListener(context: Context?,brd: BroadcastReceiver?) {
        try {
            // A null receiver or context makes this a no-op; an unregister error is traced, not
            // thrown.
            brd?:return
            context?:return
            context.unregisterReceiver(brd)
        } catch (e: Exception) {
            DownloadReporter.reportTrace(null,"unregisterNetListener,error=${e.message}")
        }
    }

    fun getDirPath(parentDir:String?):String{
        val appContext = OkDownload.with().context()
        // null and "files" both map to filesDir; any other name goes to Context.getDir, which
        // creates the directory if missing.
        return when(parentDir){
            null -> { appContext.filesDir.absolutePath }
            "files" -> { appContext.filesDir.absolutePath }
            else -> { appContext.getDir(parentDir, Context.MODE_PRIVATE).path }
        }
    }

    fun getFullPath(info: DownloadTaskItem):String{
        return joinPath(info.parentDir, info.filePath)
    }

    /**
     * Appends path to the resolved directory with a leading separator; a null path yields just the
     * directory. Example: parentDir "files" and path "a/b" give filesDir plus "/a/b".
     */
    fun joinPath(parentDir:String?,path:String?):String{
        var realPath = path ?: ""
        realPath = realPath.replace("/", File.separator)
        realPath = if(path == null) "" else File.separator +  realPath
        return getDirPath(parentDir) + realPath
    }

    /**
     * The percentage is truncated toward zero: 999 of 1000 bytes gives "99%".
     */
    fun formatPercent(bytesSofar:Long, total:Long):String{
        return ((bytesSofar.toFloat() / total.toFloat()) * 100).toInt().toString() + "%"
    }

    /**
     * Ensures the asset file exists at getFullPath(item)/name with the expected MD5 and returns
     * whether it does. An existing file with a matching MD5 is kept without copying; otherwise it
     * is deleted and copied again from assets.
     */
    fun processAssets(item:DownloadTaskItem?):Boolean{

        val context = OkDownload.with().context()

        // Only logs a warning on the main thread; the copy still runs there.
        if (Looper.getMainLooper().thread == Thread.currentThread()) {
            HbLogger.e("DownloadQueueUtils", "processAsset方法耗时警告，请勿在主线程进行文件拷贝")
        }
        if (item == null) return false
        try {
            val fileName = item.name
            val dir = File(getFullPath(item))
            if (!dir.exists()) {
                dir.mkdirs()
            }

            val file = File(dir, fileName)
            try {
                if (file.exists()) {
                    if (FileUtils.getFileMD5ToString(file).equals(item.md5, ignoreCase = true)) {
                        return true
                    } else {
                        FileUtils.delete(file)
                    }
                }
                // A null assetName throws here and is caught by the outer handler, which returns
                // false.
                val stream = context.assets.open(item.assetName!!)
                FileIOUtils.writeFileFromIS(file, stream)
                DownloadReporter.reportCopyFile(item)
            } catch (e: IOException) {
                DownloadReporter.reportCustomException(item.url,"processAssets IO error:${e.message}")
                e.printStackTrace()
                return false
            }
            finally {
                // Runs on every path, including the early return, so a file that fails the MD5
                // check is deleted and the final exists() reflects a verified copy.
                if (file.exists()) {
                if (!FileUtils.getFileMD5ToString(file).equals(item.md5, ignoreCase = true)) {
                        DownloadReporter.reportCustomException(item.url,"processAssets:md5 not match")
                        FileUtils.delete(file)
                    }
                }
            }
            return file.exists()
        } catch (e: Exception) {
            DownloadReporter.reportCustomException(item.url,"processAssets error:${e.message}")
            e.printStackTrace()
        }
        return false
    }

    /**
     * An item is invalid when it, its name or its parentDir is null, or when isABI64 is set and
     * differs from the device's 64-bit state; a null isABI64 fits either ABI.
     */
    fun isInvalidItem(item:DownloadTaskItem?):Boolean{
        item?:return true
        item.name?:return true
        item.parentDir?:return true
        if(item.isABI64 != null && item.isABI64 != SysUtil.is64Bit()){
            return true
        }
        return false
    }
}
