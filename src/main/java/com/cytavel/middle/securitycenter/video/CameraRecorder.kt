package com.cytavel.middle.securitycenter.video

import android.hardware.Camera
import android.media.MediaRecorder
import android.view.Surface
import com.blankj.utilcode.util.Utils
import com.cytavel.middle.securitycenter.camera.CameraConfig
import com.cytavel.publicbundle.log.LogUtils
import java.io.File

/**
 * Records the vehicle verification's video (MPEG-4, H.264 with AAC sound, upright) from the open
 * camera into the app's files; the listener hears the start and the finished file.
 */
object CameraRecorder {

    interface RecordListener {
        fun onStart()

        /** file is null when nothing was recorded. */
        fun onStop(file: File?)
    }

    private var listener: RecordListener? = null
    private var recorder: MediaRecorder? = null
    private var camera: Camera? = null
    private var output: File? = null

    fun setRecordListener(recordListener: RecordListener?) {
        listener = recordListener
    }

    /** Starts recording at the preview's size; videoRate is the encoding bit rate (0: the recorder's own). */
    fun startRecord(camera: Camera, surface: Surface, videoRate: Int) {
        if (recorder != null) return
        val size = CameraConfig.getPreviewSize()
        val dir = File(Utils.getApp().filesDir, "sc_cert_video").apply { mkdirs() }
        val file = File(dir, "cert_${System.currentTimeMillis()}.mp4")
        val mediaRecorder = MediaRecorder()
        try {
            camera.unlock()
            mediaRecorder.setCamera(camera)
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER)
            mediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA)
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4)
            mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264)
            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC)
            mediaRecorder.setVideoSize(size.x, size.y)
            if (videoRate > 0) mediaRecorder.setVideoEncodingBitRate(videoRate)
            mediaRecorder.setOrientationHint(90)
            mediaRecorder.setPreviewDisplay(surface)
            mediaRecorder.setOutputFile(file.absolutePath)
            mediaRecorder.prepare()
            mediaRecorder.start()
        } catch (e: Exception) {
            LogUtils.logInfo("startRecord failed: ${e.message}")
            mediaRecorder.release()
            lockQuietly(camera)
            return
        }
        recorder = mediaRecorder
        this.camera = camera
        output = file
        CameraConfig.setPlaybackSize(size)
        listener?.onStart()
    }

    /** Ends the recording; the listener gets its file. */
    fun stopRecord() {
        if (recorder == null) return
        listener?.onStop(finish())
    }

    /** Ends any recording without telling, and forgets the listener (the page is gone). */
    fun release() {
        finish()
        listener = null
    }

    private fun finish(): File? {
        val mediaRecorder = recorder ?: return null
        recorder = null
        var file = output.also { output = null }
        try {
            mediaRecorder.stop()
        } catch (e: RuntimeException) {
            // stopped at once: nothing was recorded
            LogUtils.logInfo("stopRecord: ${e.message}")
            file?.delete()
            file = null
        }
        mediaRecorder.release()
        camera?.let { lockQuietly(it) }
        camera = null
        return file
    }

    private fun lockQuietly(camera: Camera) {
        try {
            camera.lock()
        } catch (e: RuntimeException) {
            LogUtils.logInfo("camera lock: ${e.message}")
        }
    }
}
