/*
 * Samples a MediaRecorder's loudness once per second on the main thread and converts each reading
 * to decibels. When a session ends, it reports the minimum, maximum and mean as JSON through
 * AudioRecordManager. startVolumeRecorder opens a session, reporting and dropping the previous
 * one, and then re-posts itself through sampleTask, so sampling continues while a recorder is set.
 * flushVolumeRecord reports the session and clears the recorder, which ends the loop on the next
 * tick. The saved JSON lives in the "sp_volume_recorder" preferences under a hash of order,
 * fragment index and path, and the save, load and delete methods must all build that key the same
 * way.
 */
package com.cytavel.middle.securitycenter.audiorecord

import android.media.MediaRecorder
import android.os.Handler
import android.os.Looper
import android.util.Log
import com.cytavel.middle.securitycenter.db.AudioRecordEntity
import com.cytavel.middle.securitycenter.entity.VolumeEntity
import com.cytavel.publicbundle.sp.SharedPrefsHelper
import com.cytavel.publicbundle.util.JsonUtils2
import com.cytavel.startup.AppContextHolder
import java.util.PriorityQueue
import kotlin.math.absoluteValue

object VolumeRecorder {

    /**
     * After the recorder is cleared, the next sampling tick returns before re-posting, which stops
     * the once-per-second loop.
     */
    fun flushVolumeRecord() {
        reportVolumes()
        this.recorder = null
    }

    fun startVolumeRecorder(
        isStart: Boolean = true,
        fragmentIndex: Int?,
        orderId: String?,
        recorder: MediaRecorder?
    ) {
        try {
            if (recorder != null) {
                this.recorder = recorder
            }
            if (isStart) {
                if (fragmentIndex != null && orderId != null && orderId.isNotEmpty()) {
                    // Cancels a pending tick so a new session starts with a single sampling chain.
                    handler.removeCallbacks(sampleTask)
                    // The previous session is reported before it is dropped; at most one session
                    // exists, always at index 0.
                    if (sessions.isNotEmpty()) {
                        reportVolumes()
                        sessions.clear()
                    }
                    val session = VolumeSession()
                    session.fragmentIndex = fragmentIndex
                    session.orderId = orderId
                    // 100 is only the initial capacity; the queue grows past it.
                    session.volumeQueue = PriorityQueue(100) { a: Double, b: Double -> compareDescending(a, b) }
                    sessions.add(session)
                }
            }
            if (sessions.size > 0) {
                val queue = sessions[0].volumeQueue
                if (this.recorder == null) {
                    return
                }
                // Decibels relative to an amplitude of 1: a maxAmplitude of 1000 gives 20 × 3 =
                // 60.0, and readings of 0 or 1 become 0.0.
                var volume = (this.recorder?.maxAmplitude ?: 0).absoluteValue.toDouble()
                if (volume > 1) {
                    volume = 20 * Math.log10(volume)
                } else {
                    volume = 0.0
                }
                // The reading taken while starting is discarded, and zero readings are never
                // stored, so silent seconds do not lower the minimum or the average.
                if (!isStart && volume > 0 && queue != null) {
                    queue.add(volume)
                }
                // Schedules the next reading; sampleTask calls back here with isStart false.
                handler.postDelayed(sampleTask, 1000)
            }
        } catch (e: Throwable) {
            Log.i("xxxx", "startVolumeRecorder error " + e.message)
        }
    }

    private var handler = Handler(Looper.getMainLooper())

    /**
     * 每秒采样一次音量
     */
    private val sampleTask = Runnable { stopSampling() }

    private fun stopSampling() {
        startVolumeRecorder(false, null, null, null)
    }

    private var recorder: MediaRecorder? = null

    private val sessions = ArrayList<VolumeSession>()

    @Synchronized
    private fun reportVolumes() {
        if (sessions.size > 0) {
            val session = sessions[0]
            val queue = session.volumeQueue
            if (queue != null && queue.size > 0) {
                // The queue is drained in ascending order, so the first poll is the minimum, and
                // count is taken before draining so the mean covers every reading. Readings 40, 60
                // and 50 report min 40, max 60, avg 50; an empty or missing queue reports nothing.
                var maxVolume:Double
                var sum:Double = 0.0
                val count = queue.size
                val minVolume:Double = (queue.poll() ?:
                    0.toDouble()).also { firstVolume ->
                        maxVolume = firstVolume
                        if (queue.size > 0) {
                            // Only a starting value: the loop below raises maxVolume to the
                            // largest polled reading.
                            maxVolume = queue.last()
                        }
                        sum = firstVolume.plus((sum).plus(0.0))
                        while (queue.size > 0) {
                            var nextVolume = queue.poll() ?: 0.toDouble()
                            if (nextVolume > maxVolume) {
                                maxVolume = nextVolume
                            }
                            sum = sum.plus(nextVolume)
                        }
                    }
                val avgVolume = sum / count
                val index = session.orderId
                val json = JsonUtils2.toJson(VolumeEntity(minVolume, maxVolume, avgVolume, index))
                AudioRecordManager.notifyListenersSaved(json, session.orderId, session.fragmentIndex)
            }
        }
    }

    /**
     * 升序排列，poll() 先取出最小音量
     */
    private fun compareDescending(
        a: Double?,
        b: Double?
    ) = if (a != null && b != null && a > b) 1 else -1


    /**
     * Does nothing when orderNo is null; a null fileIndex or path becomes the text "null" inside
     * the key. For example, "A1", 3 and "/a.m4a" are stored under the hash of "A13/a.m4a".
     */
    fun saveVolumeEntity(
        orderNo: String?,
        toJson: String,
        path: String?,
        fileIndex: Int?
    ) {
        orderNo ?: return
        SharedPrefsHelper.getInstance(
            AppContextHolder.appContext, "sp_volume_recorder"
        ).putString2(
            "${orderNo + fileIndex + path}".hashCode().toString(), toJson
        )
    }

    @Synchronized
    fun loadVolumeEntity(orderNo: String?, fileIndex: Int?, filePath: String?): VolumeEntity? {
        val spJson = SharedPrefsHelper.getInstance(
            AppContextHolder.appContext, "sp_volume_recorder"
        ).getString(
            "${orderNo + fileIndex + filePath}".hashCode().toString(),
            null
        )
        return spJson?.let { JsonUtils2.fromJson(it, VolumeEntity::class.java) }
    }

    /**
     * Removes each uploaded record's entry using the same key formula; a key with no entry is only
     * logged as null.
     */
    fun deleteUploadedRecords(uploadSuccessList: List<AudioRecordEntity>) {
        val spHelper = SharedPrefsHelper.getInstance(AppContextHolder.appContext, "sp_volume_recorder")
        uploadSuccessList.forEach {
            val key = "${it.orderId + it.fragmentIndex + it.path}".hashCode().toString()
            val spJson = spHelper.getStringOrNull(key)
            Log.i("xxxx,", "deleteRecordInfo spJson is,$spJson")
            spHelper.removeKey(key)
        }
    }

}
