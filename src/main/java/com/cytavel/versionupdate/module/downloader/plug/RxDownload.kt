package com.cytavel.versionupdate.module.downloader.plug

import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import okhttp3.Call
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.concurrent.ConcurrentHashMap

/**
 * Downloads a DownloadManager model's url into its file, resuming from what the file holds (an
 * HTTP Range request); emits the progress in percent as it grows and completes when the file is
 * whole.
 */
object RxDownload {

    private val client by lazy { OkHttpClient() }
    private val calls = ConcurrentHashMap<String, Call>()

    fun getDownload(tag: String): Observable<Any> = Observable.create<Any> { emitter ->
        val model = DownloadManager.getModel(tag) ?: throw IOException("no download for $tag")
        val file = File(model.sdCardFile)
        val done = if (file.exists()) file.length() else 0L
        val request = Request.Builder().url(model.downloadUrl)
            .apply { if (done > 0) header("Range", "bytes=$done-") }
            .build()
        val call = client.newCall(request)
        calls[tag] = call
        emitter.setCancellable { call.cancel() }
        call.execute().use { response ->
            if (!response.isSuccessful) {
                throw IOException("download failed: HTTP ${response.code}")
            }
            val resumed = response.code == 206
            val body = response.body ?: throw IOException("download failed: no body")
            var downloaded = if (resumed) done else 0L
            val total = downloaded + body.contentLength()
            model.totalLength = total
            var lastProgress = -1
            FileOutputStream(file, resumed).use { out ->
                val input = body.byteStream()
                val buffer = ByteArray(8192)
                while (true) {
                    val read = input.read(buffer)
                    if (read < 0) break
                    out.write(buffer, 0, read)
                    downloaded += read
                    model.downloadLength = downloaded
                    val progress = if (total > 0) (downloaded * 100 / total).toInt() else 0
                    model.progress = progress
                    if (progress != lastProgress) {
                        lastProgress = progress
                        emitter.onNext(progress)
                    }
                }
            }
            model.state = 1
        }
        calls.remove(tag)
        emitter.onComplete()
    }.subscribeOn(Schedulers.io())

    fun stop(tag: String) {
        calls.remove(tag)?.cancel()
    }
}
