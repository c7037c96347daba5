/*
 * Performs HTTP work through one lazily built OkHttp client with a disk cache: posting JSON,
 * streaming a download to a file, and fetching a resource into memory along with cache
 * information. initCacheDir must run before the first request, because the client reads cacheDir
 * when it is first built and the !! throws otherwise. Later changes to cacheDir do not reach a
 * client that is already built.
 */
package com.cytavel.hb.web.util

import android.content.Context
import com.google.gson.Gson
import com.cytavel.hb.web.offline.entity.HttpFileEntity
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.concurrent.TimeUnit
import okhttp3.Cache
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody

object WebResourceHttp {

    private var cacheDir: String? = null

    private val gsonLazy = lazy { Gson() }

    val gson: Gson
        get() {
            return gsonLazy.value
        }

    /**
     * Each connect, read and write step may take 10 s, but the whole call is capped at 300 s.
     */
    private val clientLazy = lazy {
        val builder = OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(10, TimeUnit.SECONDS)
            .writeTimeout(10, TimeUnit.SECONDS)
            .callTimeout(300,TimeUnit.SECONDS)

        // 50L * 1024L * 1024L gives a 52,428,800-byte cache.
        builder.cache(Cache(File(cacheDir!!), 50L * 1024L * 1024L)).build()
    }

    private val client: OkHttpClient
        get() {
            return clientLazy.value
        }

    /**
     * Returns the body text only for 2xx responses and null otherwise; network failures surface as
     * IOException.
     */
    @Throws(IOException::class)
    fun postJson(url: String, json: String): String? {
        val JSON = "application/json; charset=utf-8".toMediaTypeOrNull()
        val body = RequestBody.create(JSON, json)
        val request = Request.Builder()
            .url(url)
            .post(body)
            .build()
        client.newCall(request).execute().use { it.run {
            return if (isSuccessful)
                this.body?.string()
            else
                null
        } }
    }

    /**
     * The tag is stored on the request and can be read back through Request.tag().
     */
    @Throws(IOException::class)
    fun downloadFile(tag: String, url: String, target: String) {
        val request = Request.Builder()
            .url(url)
            .tag(tag)
            .build()
        client.newCall(request).execute().use { it.run {
            // A non-2xx status throws before the file is opened, so no target file is created.
            if (!isSuccessful)
                throw IOException("download $url error..$message")

            val targetFile = File(target)
            val input = body?.byteStream()
            // FileOutputStream creates or truncates the target, so with a null body the file is
            // left empty.
            val output = FileOutputStream(targetFile)
            try {
                input?.use { source ->
                    output.use { sink ->
                        val buffer = ByteArray(4096)
                        // Copies in 4096-byte chunks until read returns -1 at the end of the
                        // stream.
                        while (true) {
                            val read = source.read(buffer)
                            if (read == -1) break
                            sink.write(buffer, 0, read)
                        }
                        sink.flush()
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
                throw e
            } finally {
                input?.close()
                output.close()
            }
        } }
    }
    @Throws(IOException::class)
    fun fetchFile(url: String, maxAge: Long?): HttpFileEntity? {
        val resource = Request.Builder()
            .url(url)
            .get()
        if (maxAge != null) {
            resource.removeHeader("Pragma")
            resource.header("Cache-Control", "max-age=$maxAge")
        }
        client.newCall(resource.build()).execute().use { it.run {
            // A non-2xx status yields null rather than an exception.
            if (!isSuccessful)
                return null
            // A missing content type or body gives null. contentType keeps only the top-level type, for
            // example "image" from "image/png".
            val type = body?.contentType() ?: return null
            // This local shadows the response's body property; bytes() reads the whole body into
            // memory.
            val body = body?.bytes() ?: return null

            // fromCache is true whenever OkHttp had a cached response, including one revalidated
            // with the server.
            return HttpFileEntity(
                url = url, contentType = type.type,
                data = body,
                fromCache = cacheResponse != null
            )
        } }
    }

    fun initCacheDir(context: Context) {
        // The cache directory sits under the app's internal files dir and is created if absent.
        val dir =  File(context.filesDir, "hb_img_cache")
        if (!dir.exists()) {
            dir.mkdirs()
        }
        cacheDir = dir.absolutePath
    }
}
