/*
 * Captures 16 kHz mono 16-bit PCM from the microphone and streams it to a web view as Base64
 * chunks. start stores the web view and callback, and startCapture creates the AudioRecord when
 * needed and launches AudioReadTask on a pool thread. The reader queues each block in
 * pendingChunks and posts flushRunnable to the main thread. There sendNextChunk sends one chunk
 * through evaluateJavascript and waits for its result before the next. The recording flag ties the
 * threads together: release and isTimedOut clear it, which ends the read loop and makes
 * sendNextChunk discard what is queued.
 */
package com.cytavel.rent.homepage.ai.record

import android.annotation.SuppressLint
import android.content.Context
import android.media.AudioFormat
import android.media.AudioRecord
import android.media.MediaRecorder
import android.os.Handler
import android.os.Looper
import android.util.Base64
import android.webkit.ValueCallback
import com.dalbelio.hybrid.IWebView
import com.cytavel.thread.pool.HelloThreadPool
import java.util.concurrent.ConcurrentLinkedQueue
import org.json.JSONObject

class AudioStreamRecorder {

    private var audioRecord: AudioRecord? = null

    @Volatile
    private var recording = false

    private var flushRunnable: Runnable? = null

    private var timeoutRunnable: Runnable? = null

    private var webView: IWebView? = null

    private var callback: AiRecordManager.RecordCallback? = null

    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Filled by the reader thread and drained on the main thread, which is why a concurrent queue
     * is used.
     */
    private val pendingChunks = ConcurrentLinkedQueue<String>()

    /**
     * initRecorder replaces this with AudioRecord.getMinBufferSize, and AudioReadTask sizes its
     * read buffer from it.
     */
    private var bufferSize = 4096

    private var startTime: Long = 0

    private var payload: JSONObject? = null

    private var retryCount = 0

    /**
     * Set while a recordingData call awaits its result; flushRunnable then skips sending, so
     * reader posts don't start a second send.
     */
    private var sending = false


    @SuppressLint("MissingPermission")
    fun start(
        context: Context?, webView: IWebView?,
        callback: AiRecordManager.RecordCallback?
    ) {
        // Returns without any callback when either argument is null.
        if (context == null || webView == null) return

        this.webView = webView
        this.callback = callback

        startCapture()
    }

    private fun startCapture() {
        // 确保 AudioRecord 处于可用状态
        if (audioRecord == null ||
            audioRecord!!.state != AudioRecord.STATE_INITIALIZED
        ) {
            // keepCallback true keeps the callback and web view just set by start, which
            // initRecorder and the success call below still need.
            release(keepCallback = true) // 清理旧资源但保留 callback
            initRecorder()
            // initRecorder has already sent 805 in this case, so nothing more is reported and no
            // read task starts.
            if (audioRecord?.state != AudioRecord.STATE_INITIALIZED) return
        }

        audioRecord?.startRecording()
        // Must be true before the read task is submitted, or its loop would exit immediately.
        recording = true
        retryCount = 0
        sending = false
        startTime = System.currentTimeMillis()

        // 开启读取线程
        HelloThreadPool.getLazyInstance().execute(AudioReadTask())

        // 通知录音成功
        callback?.onSuccess(8888, "开始录音成功")

    }

    private fun initRecorder() {
        val sampleRate = 16000
        val channelConfig = AudioFormat.CHANNEL_IN_MONO
        val audioFormat = AudioFormat.ENCODING_PCM_16BIT

        // At 16000 samples a second and 2 bytes each, mono input yields 32000 bytes a second, so
        // one read of bufferSize bytes covers bufferSize/32000 seconds.
        bufferSize = AudioRecord.getMinBufferSize(sampleRate, channelConfig, audioFormat)

        audioRecord = AudioRecord(
            MediaRecorder.AudioSource.MIC,
            sampleRate,
            channelConfig,
            audioFormat,
            bufferSize
        )

        if (audioRecord?.state != AudioRecord.STATE_INITIALIZED) {
            callback?.onError(805, "录音开启失败")
        }

        // One payload object is reused for every chunk; only base64Str is overwritten before each
        // send.
        payload = JSONObject().apply {
            put("code", "6666")
            put("msg", "录音数据流")
        }

        flushRunnable = Runnable { if (!sending) sendNextChunk() }

    }

    fun isTimedOut(): Boolean {
        // The limit is 60000 + 10000 = 70000 ms after the startTime set in startCapture.
        val timedOut = System.currentTimeMillis() - startTime > 60 * 1000 + 10000L
        if (timedOut) {
            recording = false
            val localCallback = callback // 在清空之前获取引用
            release()
            // The notice is posted to the main thread with the captured reference because
            // release() has already nulled the field.
            mainHandler.post {
                notifyMaxDurationReached(localCallback)
            }
        }
        return timedOut
    }

    companion object {
        private fun notifyMaxDurationReached(callback: AiRecordManager.RecordCallback?) {
            callback?.onSuccess(200, "录音已达最大时长自动结束")
        }
    }

    /**
     * 释放资源
     * @param keepCallback  默认false：彻底释放 callback
     * true：不清空 callback，用于内部流程
     */
    fun release(keepCallback: Boolean = false): Boolean {
        // Nulling flushRunnable after removing it also stops the reader from posting further
        // flushes.
        try {
            timeoutRunnable?.let {
                mainHandler.removeCallbacks(it)
                timeoutRunnable = null
            }
            flushRunnable?.let {
                mainHandler.removeCallbacks(it)
                flushRunnable = null
            }
            audioRecord?.let {
                if (it.state == AudioRecord.STATE_INITIALIZED) {
                    it.stop()
                    it.release()
                }
                // The finally block still runs after this return, so recording and audioRecord are
                // reset. false comes back only when stop or release throws.
                return true
            }
        } catch (e: Exception) {
            e.printStackTrace()
            return false
        } finally {
            recording = false
            audioRecord = null
            if (!keepCallback) {
                callback = null
                webView = null
            }
        }
        return true
    }

    // --- Inner Task ---

    inner class AudioReadTask : Runnable {
        override fun run() {
            try {
                val buffer = ByteArray(bufferSize)
                while (recording) {
                    // isTimedOut may release the recorder itself, and the loop then ends because
                    // recording is cleared.
                    if (!isTimedOut()) {
                        // A missing recorder yields -1, so nothing is queued. copyOf(read) trims
                        // the buffer, so a short read sends only the bytes filled.
                        val read = audioRecord?.read(buffer, 0, buffer.size) ?: -1
                        if (read > 0) {
                            // 直接 Base64 编码后传输
                            val base64 = encode(buffer.copyOf(read))
                            pendingChunks.add(base64)
                            flushRunnable?.let { mainHandler.post(it) }
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        private fun encode(data: ByteArray): String {
            return Base64.encodeToString(data, Base64.NO_WRAP)
        }
    }

    private fun sendNextChunk() {
        // Clearing the flag first leaves the sender idle on every early return.
        sending = false
        if (!recording) {
            pendingChunks.clear()
            return
        }

        val w = webView ?: run {
            pendingChunks.clear()
            return
        }

        if (pendingChunks.isEmpty()) return

        // The chunk is peeked, not polled, so it stays queued until the page returns a non-blank
        // result or the retries run out.
        val chunk = pendingChunks.peek()
        payload?.put("base64Str", chunk)
        sending = true

        // 流程：发送 Pending 的第一个数据，如果成功则移除，失败则重试，直到队列清空
        w.evaluateJavascript("javascript:recordingData($payload)", object : ValueCallback<String> {
            override fun onReceiveValue(value: String?) {
                sending = false
                if (value.isNullOrBlank()) {
                    // A chunk is dropped on its fourth blank result. Counts 1, 2 and 3 resend it;
                    // 4 exceeds 3 and polls it.
                    retryCount++
                    if (retryCount > 3) {
                        retryCount = 0
                        pendingChunks.poll() // 放弃该分片
                        if (pendingChunks.isEmpty()) return
                    }
                    // 重试或者移除后继续下一个
                } else {
                    retryCount = 0
                    // The head is compared with the sent string before polling, so a queue that
                    // changed meanwhile does not lose a different chunk.
                    if (pendingChunks.isNotEmpty() && pendingChunks.peek() == chunk) {
                        pendingChunks.poll() // 成功发送，移除
                    }
                    if (pendingChunks.isEmpty()) return
                }
                // The next send is a fresh post rather than recursion. sending stays true until it
                // runs, so flushes posted by the reader are ignored meanwhile.
                sending = true
                mainHandler.post { sendNextChunk() }
            }
        })
    }

}
