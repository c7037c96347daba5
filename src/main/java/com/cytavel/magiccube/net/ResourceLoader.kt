/*
 * Downloads a text resource over HTTP and shares one request among concurrent callers of the same
 * base URL. load registers each caller in pendingTasks under a lock, and only the first caller for
 * a URL runs loadResource. loadResource blocks on the request, reads the whole body, then checks
 * the checksum and the app-version rule carried in the original URL's query. Whatever the outcome,
 * the URL's list is removed under the same lock, and every waiting listener gets the same
 * onSuccess or onFailure with its original URL.
 */
package com.cytavel.magiccube.net

import android.content.pm.PackageManager
import android.net.Uri
import com.cytavel.magiccube.StyleLoader
import com.cytavel.magiccube.parser.ParserErrors
import com.cytavel.magiccube.utils.AppVersionUtils
import com.cytavel.magiccube.utils.HashUtils
import com.cytavel.magiccube.v2.configs.MagicCube
import com.cytavel.magiccube.v2.log.Logger2
import com.cytavel.publicbundle.log.LogUtils
import okhttp3.Call
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.BufferedReader
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.InputStream
import java.io.InputStreamReader
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap

/**
 * ResourceLoader
 *
 * 请求远程数据
 */
class ResourceLoader {
    // 进行中的读取任务，key为url，value为等待该url数据的任务列表
    // 读取结束时通知列表中所有回调
    val pendingTasks : ConcurrentHashMap<String, ArrayList<LoadTask>> by lazy { ConcurrentHashMap<String, ArrayList<LoadTask>>() }

    // 网络请求client
    // 由Factory创建
    val client : OkHttpClient by lazy { HttpClientFactory().createClient() }

    /**
     * A later caller for a pending URL only queues its task and returns. The first caller performs
     * the blocking download on its own thread and delivers everyone's callbacks from there.
     */
    fun load(orgUrl: String, listener: LoadListener) {
        var url = getBaseUrl(orgUrl)
        if (url == null) {
            listener.onFailure(orgUrl,ParserErrors.ErrorCode.invalidUrl())
            return
        }
        val loadTask = LoadTask().apply {
            this.listener = listener
        }
        // synchronized关键字已经保证并发安全，pendingTasks可以不用使用ConcurrentHashMap
        synchronized(this) {
            // 任务列表中已经存在该请求
            if (pendingTasks.containsKey(url)) {
                // 添加listener到回调列表中
                pendingTasks[url]?.add(loadTask)
                return
            }

            // The list is created under the same lock as the containsKey check, so exactly one
            // caller per URL reaches loadResource until that URL's entry is removed.
            pendingTasks[url] = ArrayList<LoadTask>().apply {
                add(loadTask)
            }
        }

        // 任务列表中不存在该请求，发起请求
        loadResource(url, loadTask, orgUrl)
    }

    /**
     * Uses the first element of splitting orgUrl as the key and request URL; an exception while
     * splitting is logged and becomes null, which load reports as invalidUrl.
     */
    fun getBaseUrl(orgUrl: String): String? {
        try {
            val tempArray = orgUrl.split(delimiters = arrayOf())
            return tempArray[0]
        } catch (ex: Exception) {
            LogUtils.logError("${ex.message}")
            return null
        }
    }

    /**
     * 加载资源
     */
    private fun loadResource(url: String, loadTask: LoadTask, orgUrl: String) {
        var dataInputStream : InputStream? = null
        var byteInputStream : InputStream? = null
        try {
            // 发起请求
            val request = Request.Builder()
                .url(url)
                .build()
            val call = client.newCall(request)
            loadTask.call = call
            val byteArrayOutputStream = ByteArrayOutputStream()
            val response = call.execute()
            // A missing body, a network error or an exception thrown by a check all land in the
            // catch below, where they become loadFailed for every waiting listener.
            val responseBody = response.body!!
            dataInputStream = responseBody.byteStream()
            var byte : ByteArray = ByteArray(1024)
            var len : Int
            while ((dataInputStream.read(byte).apply { len = this }) > -1) {
                byteArrayOutputStream.write(byte, 0, len)
            }
            byteArrayOutputStream.flush()
            dataInputStream.close()
            dataInputStream = ByteArrayInputStream(byteArrayOutputStream.toByteArray())
            byteInputStream = ByteArrayInputStream(byteArrayOutputStream.toByteArray())
            // readLine drops line terminators, so listeners get the lines joined without breaks,
            // decoded with the platform default charset, while the checksum is computed over the
            // raw bytes.
            val bufferedReader = BufferedReader(InputStreamReader(dataInputStream))
            val stringBuffer = StringBuffer()
            var str: String?
            while ((bufferedReader.readLine().also { str = it }) != null) {
                stringBuffer.append(str)
            }
            val data = stringBuffer.toString()

            val byteArray = byteInputStream.readBytes()
            // A checksum mismatch reports loadFailed and a version rejection reports
            // versionNotSupported; only passing both gives onSuccess.
            val isVerifyed = verifyChecksum(orgUrl, byteArray)
            if (isVerifyed) {
                LogUtils.logInfo("")
                val versionVerifyed = isVersionAllowed(orgUrl)
                if (versionVerifyed) {
                    Logger2.log("${url}")
                    // 任务结束，移除缓存任务列表中任务
                    var listeners = synchronized(this) { pendingTasks.remove(url) }
                    if (listeners == null) return
                    // 以success状态回调所有listeners
                    listeners.forEach { task ->
                        task.listener?.onSuccess(orgUrl,data)
                    }
                } else {
                    // 任务结束，移除缓存任务列表中任务
                    var listeners = synchronized(this) { pendingTasks.remove(url) }
                    if (listeners == null) return
                    listeners.forEach { task ->
                        task.listener?.onFailure(orgUrl, ParserErrors.ErrorCode.versionNotSupported())
                    }
                }
            } else {
                LogUtils.logInfo("")
                // 任务结束，移除缓存任务列表中任务
                var listeners = synchronized(this) { pendingTasks.remove(url) }
                if (listeners == null) return
                listeners.forEach { task ->
                    task.listener?.onFailure(orgUrl, ParserErrors.ErrorCode.loadFailed())
                }
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
            var listeners = synchronized(this) { pendingTasks.remove(url) }
            if (listeners != null) {
                // 网络请求错误，回调onFailure通知所有listeners
                listeners.forEach {
                    it.listener?.onFailure(orgUrl, ParserErrors.ErrorCode.loadFailed())
                }
            }
        } finally {
            dataInputStream?.close()
            byteInputStream?.close()
        }
    }

    /**
     * debug=1 skips checksum checking only while MagicCube.debugMode is on; a Throwable from
     * reading the query, as with an opaque URI, counts as not debug.
     */
    private fun isDebugRequest(uri: Uri): Boolean {
        return try {
            MagicCube.debugMode && uri.getQueryParameter("debug") == "1"
        } catch (e: Throwable) {
            false
        }
    }

    /**
     * 校验下载内容的哈希值
     */
    fun verifyChecksum(orgUrl: String, json: ByteArray): Boolean {
        val uri = Uri.parse(orgUrl)
        if (isDebugRequest(uri)) {
            return true
        }
        // The query value is upper-cased with the default locale and must equal
        // HashUtils.hashBytes of the raw body exactly.
        val checksum = uri.getQueryParameter("")?.uppercase(Locale.getDefault())
        if (checksum == HashUtils.hashBytes(json)) {
            return true
        }
        return false
    }

    @Throws(PackageManager.NameNotFoundException::class)
    fun isVersionAllowed(orgUrl: String): Boolean {
        val uri = Uri.parse(orgUrl)
        // The required version comes from the parameter named by MagicCube.systemCode2, and from
        // supportVersion when that is absent or blank; if both are missing, compareVersion gets
        // null and rejects.
        var versionName = uri.getQueryParameter("${MagicCube.systemCode2}")?.uppercase(Locale.getDefault())
        if (versionName.isNullOrBlank() == true){
            var versionName = uri.getQueryParameter("supportVersion")?.uppercase(Locale.getDefault())
            return compareVersion(versionName)
        }else{
            return compareVersion(versionName)
        }

    }

    @Throws(PackageManager.NameNotFoundException::class)
    fun compareVersion(versionName: String?): Boolean {
        // Compares installed and required versions part by part as integers: the first lower part
        // rejects, the first higher part accepts, and equal parts move on. For example, installed
        // [2,3,1] against required [2,4] is false at 3<4. Extra parts on either side are ignored,
        // so [2,4] against [2,4,1] passes. A non-numeric part throws NumberFormatException.
        if (StyleLoader.context == null || versionName == null) return false
        val mVersionName = AppVersionUtils.getVersionName(StyleLoader.context!!)
        var versionNameList = mVersionName.split(delimiters = arrayOf())
        var needVersionNameList = versionName.split(delimiters = arrayOf())

        versionNameList.forEachIndexed { index, value ->
            if (needVersionNameList.size > index) {
                if (value.toInt() < needVersionNameList[index].toInt()) {
                    return false
                } else if (value.toInt() != needVersionNameList[index].toInt()) {
                    return true
                }
            }
        }
        return true
    }

    /**
     * 请求任务
     */
    inner class LoadTask {
        var listener : LoadListener? = null
        var call: Call?= null
    }

    /**
     * 数据加载监听接口
     */
    interface LoadListener {
        /**
         * Both callbacks run on the thread that performed the download.
         */
        fun onSuccess(orgUrl : String, content: String)
        fun onFailure(orgUrl : String, errorCode: Int)
    }
}
