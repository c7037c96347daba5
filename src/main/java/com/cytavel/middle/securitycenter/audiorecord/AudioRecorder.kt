/*
 * Records microphone audio into AAC files in an MPEG-4 container through one MediaRecorder. When
 * the recorder reports that it reached its maximum duration or file size, the recording continues
 * in a new numbered segment file. startRecord, stopRecord, release and every split run on one
 * single-thread executor, so the shared recorder, recordTask and recording flag change in
 * submission order. Listener callbacks are posted to the main looper. Each start or split also
 * sends a tracking event and hands the live recorder to VolumeRecorder, and releaseRecorder resets
 * all shared state and flushes VolumeRecorder.
 */
package com.cytavel.middle.securitycenter.audiorecord

import android.media.MediaRecorder
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import com.blankj.utilcode.util.Utils
import com.cytavel.hiubt.HiUbtManager
import com.cytavel.middle.securitycenter.config.RecordConfig
import com.cytavel.middle.securitycenter.ubt.RecordUBT
import com.cytavel.middle.securitycenter.util.AudioDurationUtil
import com.cytavel.publicbundle.log.LogUtils
import java.io.File
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import org.json.JSONObject

object AudioRecorder : MediaRecorder.OnErrorListener, MediaRecorder.OnInfoListener, CoroutineScope {

    /**
     * startTimestamp is wall-clock time and is used in file names and callbacks. startTime and
     * splitTime are elapsedRealtime bases for durations. index numbers the segment, so
     * startTimestamp 5000 with index 2 yields the file 5000_2.m4a.
     */
    data class RecordTask(
        val startTimestamp: Long,
        val startTime: Long,
        var filePath: String = "",
        var splitTime: Long = 0L,
        var index: Int = 1
    )

    /**
     * Returns 0 when the base is null or 0, and otherwise the milliseconds since that base. toInt
     * keeps only the low 32 bits of the Long difference.
     */
    private fun elapsedSince(startTime: Long?): Int =
        if (startTime == null || startTime == 0L) 0 else (SystemClock.elapsedRealtime() - startTime).toInt()

    /**
     * Non-null only between a start and the next releaseRecorder, which resets it to null.
     */
    var recordTask: RecordTask? = null
        private set

    private const val SAMPLING_RATE = 8000
    private var recorder: MediaRecorder? = null
    /**
     * Every public operation and every split is queued here, so recorder and recordTask are
     * touched from one thread at a time.
     */
    private val executor = Executors
        .newSingleThreadExecutor()
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * A SupervisorJob means one failing child coroutine does not cancel its siblings in this
     * scope.
     */
    private val ioContext = Dispatchers.IO + SupervisorJob()
    private val recording = AtomicBoolean(false)

    var callback: RecordCallback? = null

    interface RecordCallback {
        fun onStart(startTimestamp: Long, filePath: String)
        fun onStop(filePath: String, duration: Int)
        fun onSplit(
            startTimestamp: Long,
            oldFilePath: String,
            duration: Int,
            filePath: String,
            index: Int,
            splitTime: Long
        )

        /**
         * 录音过程出现错误的回调
         * @param errorCode -1001：录音开始、停止或分段异常
         * -1002：录音文件创建失败，-1003：MediaRecorder 报错
         * @param errorMsg 错误信息
         */
        fun onError2(filePath: String?, errorCode: Int, errorMsg: String)
    }

    override val coroutineContext: CoroutineContext
        get() = ioContext

    /**
     * filePath is read before releaseRecorder clears recordTask. On the main thread the work moves
     * to the executor; on any other thread, including the executor itself, it runs inline, so the
     * recorder is already released when the caller continues. The listener is always called on the
     * main thread.
     */
    private fun reportError(code: Int, msg: String) {
        val report = {
            val filePath = recordTask?.filePath
            releaseRecorder()
            mainHandler.post { callback?.onError2(filePath, code, msg) }
        }
        if (Thread
                .currentThread() == Looper
                .getMainLooper().thread
        ) {
            executor.execute { report() }
        } else {
            report()
        }
    }

    private fun notifyStarted(filePath: String) {
        // Runs later on the main thread, so if recordTask has been cleared in the meantime,
        // onStart is skipped.
        val task = recordTask ?: return
        callback?.onStart(task.startTimestamp, filePath)
    }

    private fun notifyStopped(filePath: String, duration: Int) {
        callback?.onStop(filePath, duration)
    }

    /**
     * The old path and duration are captured by the caller, but the new path and index are read
     * from recordTask when this runs on the main thread.
     */
    private fun notifySplit(oldFilePath: String, duration: Int, splitTime: Long) {
        val task = recordTask ?: return
        callback?.onSplit(task.startTimestamp, oldFilePath, duration, task.filePath, task.index, splitTime)
    }

    /**
     * onInfo may arrive on a recorder thread, and queueing the split keeps it ordered with pending
     * start and stop calls.
     */
    private fun scheduleSplit() {
        executor.execute { splitInternal() }
    }

    /**
     * Release failures are only printed, so the flag, task and recorder are still reset
     * afterwards.
     */
    private fun releaseRecorder() {
        try {
            recorder?.release()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        recording.set(false)
        recordTask = null
        recorder = null
        VolumeRecorder.flushVolumeRecord()
    }

    /**
     * The setters follow MediaRecorder's required order: source, then output format, then encoder,
     * then output file, then prepare. The max duration from RecordConfig is what later triggers
     * onInfo and a split. If no file can be created this returns null and leaves the new recorder
     * unprepared in the field.
     */
    private fun prepareRecorder(): String? {
        recorder = MediaRecorder().apply {
            setOnErrorListener(this@AudioRecorder)
            setOnInfoListener(this@AudioRecorder)
            setAudioSource(MediaRecorder.AudioSource.MIC)
            setAudioChannels(1)
            setOutputFormat(MediaRecorder.OutputFormat.MPEG_4)
            setAudioEncoder(MediaRecorder.AudioEncoder.AAC)
            setAudioSamplingRate(SAMPLING_RATE)
            setMaxDuration(RecordConfig.getConfig().autoRecordMaxTime)
        }
        val filePath = createAudioFile()?.absolutePath ?: return null
        recorder!!.setOutputFile(filePath)
        recorder!!.prepare()
        return filePath
    }

    /**
     * Needs a non-null recordTask for the file name, and any exception yields null.
     */
    private fun createAudioFile(): File? {
        try {
            var audioDir: File?
            //取SD卡路径
            if (Utils.getApp()
                    .getExternalCacheDir()
                    .also { audioDir = it } == null
            ) {
                audioDir = null
            }
            // The external cache directory is used only when external storage is mounted;
            // otherwise audioDir is cleared to force the internal fallback.
            if (
                Environment
                    .getExternalStorageState() == Environment.MEDIA_MOUNTED &&
                audioDir != null
            ) {
                if (!audioDir!!.exists()) audioDir!!.mkdir()
                audioDir = AudioDurationUtil.createDir(
                    audioDir!!,
                    "sc_audio"
                )

            } else {
                audioDir = null
            }
            // Falls back to the sc_audio folder under the app's internal cache directory.
            if (audioDir == null || !audioDir!!.exists()) {
                if (Utils.getApp()
                        .getCacheDir()
                        .also { audioDir = it } == null
                ) {
                    audioDir = null
                }
                audioDir = AudioDurationUtil.createDir(audioDir!!, "sc_audio")
            }
            // If audioDir is still null here, this check is false and the !! below throws, which
            // the catch turns into a null return.
            if (audioDir?.exists() == false) return null

            return AudioDurationUtil.createFile(
                audioDir!!,
                "${recordTask!!.startTimestamp}_${recordTask!!.index}.m4a"
            )
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }
    }

    /**
     * Returns at once; the work runs on the executor. A second call while recording only logs.
     */
    fun startRecord() = executor.execute {
        LogUtils
            .logInfo("startRecord is called ")

        if (isRecording()) {
            LogUtils
                .logVerbose("startRecord is running do nothing ")
            return@execute
        }

        recordTask = RecordTask(
            System.currentTimeMillis(),
            SystemClock.elapsedRealtime()
        ).apply {
            // The first segment's duration is measured from the session start.
            this.splitTime = this.startTime
        }


        try {
            val filePath = prepareRecorder()
            if (filePath.isNullOrEmpty()) {
                // Error -1002 covers the case where no output file could be prepared.
                reportError(-1002, "audio recorder prepare mkdir failed")
                return@execute
            }
            val recorderInstance = recorder ?: return@execute
            recordTask ?: return@execute
            recorderInstance.start()
            // The flag is set before the tracking event, so isRecording is reported as true there.
            recording.set(true)
            recordTask!!.filePath = filePath
            mainHandler.post { notifyStarted(filePath) }
            HiUbtManager.getInstance()
                .trackEvent(
                    RecordUBT.eventRecordSucceed.apply {
                        putBusinessInfo(
                            "recordingDetail",
                            JSONObject().apply {
                                put(
                                    "paxJourneyGuid",
                                    AudioRecordManager.currentOrderGuid
                                )
                                put("isRecording", isRecording())
                            }.toString()
                        )
                    }
                )
            // The first segment is always index 1 for VolumeRecorder.
            VolumeRecorder.startVolumeRecorder(false, 1, filePath, recorderInstance)
        } catch (e: Exception) {
            e.printStackTrace()
            reportError(-1001, "audio recorder start fail")
            HiUbtManager.getInstance().trackEvent(
                RecordUBT.eventRecordError.apply {
                    putBusinessInfo(
                        "recordingDetail",
                        JSONObject().apply {
                            put("errorMessage", e.message)
                            put("errorCode", -1001)
                            put("isRecording", isRecording())
                            put(
                                "paxJourneyGuid",
                                AudioRecordManager.currentOrderGuid
                            )
                        }.toString()
                    )
                }
            )
        }
    }

    /**
     * Duration covers the whole session from startTime, not just the last segment. It is captured
     * before releaseRecorder clears the task. The finally block releases the recorder even when
     * stop throws, and onStop is posted in both cases.
     */
    fun stopRecord() = executor.execute {
        LogUtils.logInfo("stopRecord is called ")

        if (!isRecording() || recorder == null) {
            LogUtils
                .logVerbose("stopRecord audio is not running do nothing ")
            return@execute
        }

        val filePath = recordTask?.filePath ?: ""
        val duration = elapsedSince(recordTask?.startTime)

        try {
            recorder!!.stop()
        } catch (e: Exception) {
            e.printStackTrace()
            reportError(-1001, "record stop exception ${e.message}")
        } finally {
            releaseRecorder()
        }

        mainHandler.post { notifyStopped(filePath, duration) }
    }

    fun release() = executor.execute { releaseRecorder() }

    /**
     * Releasing the current recorder finalizes its file. The next file reuses startTimestamp with
     * index + 1. The segment duration is now minus the previous splitTime, so a splitTime of 10000
     * and a now of 70000 give 60000 ms. The splitTime passed to onSplit is wall-clock time rather
     * than elapsed time.
     */
    private fun splitInternal() {
        val recorderInstance = recorder ?: return
        recordTask ?: return

        try {
            recorderInstance.release()
            recordTask!!.index = recordTask!!.index + 1
            // prepareRecorder creates a new MediaRecorder for the next segment
            val nextFilePath = prepareRecorder()
            val now = SystemClock.elapsedRealtime()
            val startTimestamp = System.currentTimeMillis()
            val duration = (now - recordTask!!.splitTime).toInt()
            val oldFilePath = recordTask!!.filePath
            // A null path from prepareRecorder throws here, and the catch below reports the
            // exception as -1001.
            recordTask!!.filePath = nextFilePath!!
            recordTask!!.splitTime = now
            recorder!!.start()

            recording.set(true)

            mainHandler.post { notifySplit(oldFilePath, duration, startTimestamp) }

            HiUbtManager.getInstance()
                .trackEvent(
                    RecordUBT.eventRecordSucceed.apply {
                        putBusinessInfo(
                            "recordingDetail",
                            JSONObject().apply {
                                put(
                                    "paxJourneyGuid",
                                    AudioRecordManager.currentOrderGuid
                                )
                                put("isRecording", isRecording())
                            }.toString()
                        )
                    }
                )
            // VolumeRecorder is restarted with the new recorder and segment index.
            VolumeRecorder.startVolumeRecorder(false, recordTask!!.index, nextFilePath, recorder)
        } catch (e: Exception) {
            e.printStackTrace()
            reportError(-1001, e.message ?: "")
            HiUbtManager.getInstance()
                .trackEvent(
                    RecordUBT.eventRecordError.apply {
                        putBusinessInfo(
                            "recordingDetail",
                            JSONObject().apply {
                                put("errorMessage", e.message)
                                put("errorCode", -1001)
                                put("isRecording", isRecording())
                                put(
                                    "paxJourneyGuid",
                                    AudioRecordManager.currentOrderGuid
                                )
                            }.toString()
                        )
                    }
                )
        }
    }

    fun isRecording(): Boolean = recording.get()

    /**
     * Any MediaRecorder error is reported as -1003 with the raw what and extra values, which also
     * releases the recorder.
     */
    override fun onError(mr: MediaRecorder?, what: Int, extra: Int) {
        LogUtils.logError("recorder onError:what=$what, extra=$extra")
        reportError(-1003, "what=$what,extra=$extra")
    }

    override fun onInfo(mr: MediaRecorder?, what: Int, extra: Int) {
        LogUtils.logInfo("recorder onInfo :what=$what, extra=$extra")
        // Both limits start a new segment rather than ending the session.
        if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED
            || what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_FILESIZE_REACHED
        ) {
            scheduleSplit()
        }
    }
}
