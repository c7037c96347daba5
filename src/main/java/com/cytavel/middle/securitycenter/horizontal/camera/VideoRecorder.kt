/*
 * Records camera video to an MPEG-4 file in a folder under the public pictures directory, using
 * MediaRecorder. startRecording blocks a second start with the recording flag. It prepares on the
 * IO dispatcher, which creates the file, unlocks the camera and hands it to the recorder with the
 * size from CameraConfigManager or 720x480, and then starts recording. stopRecording stops the
 * recorder, releases it, relocks the camera and returns the file path. recorder, camera and
 * outputFile are shared between these calls, so a stop only has something to stop after a
 * successful start.
 */
package com.cytavel.middle.securitycenter.horizontal.camera

import android.graphics.Point
import android.hardware.Camera
import android.media.MediaRecorder
import android.os.Environment
import android.util.Log
import android.view.SurfaceHolder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class VideoRecorder(private val cameraConfigurationManager: CameraConfigManager) {

    companion object

    private var recorder: MediaRecorder? = null
    private var outputFile: File? = null
    private var camera: Camera? = null
    private var recording: Boolean = false
    private val defaultVideoSize = Point(720, 480)

    /**
     * Returns true only when prepare succeeds. A file that cannot be created, or a null camera,
     * gives false without configuring anything. Any exception releases the recorder and relocks
     * the camera.
     */
    private fun prepareRecorder(holder: SurfaceHolder, targetCamera: Camera?): Boolean {
        outputFile = createOutputFile()
        outputFile?.let {
            if (recorder == null) {
                recorder = MediaRecorder()
            }
            camera = targetCamera
            camera?.let { cam ->
                recorder?.let { r ->
                    try {
                        // reset clears a reused recorder's old settings. The camera has to be
                        // unlocked before setCamera so that MediaRecorder can use it. The setters
                        // run in the order MediaRecorder's states need: source, then output
                        // format, then file, size, bit rate and encoder, then prepare.
                        r.reset()
                        cam.unlock()
                        r.setCamera(cam)
                        r.setVideoSource(MediaRecorder.VideoSource.CAMERA)
                        r.setPreviewDisplay(holder.surface)
                        r.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4)
                        r.setOutputFile(it.path)
                        // Uses the video size chosen by configure, or 720x480 when it found none.
                        cameraConfigurationManager.getVideoSize()?.let {
                            r.setVideoSize(it.x, it.y)
                        } ?: r.setVideoSize(defaultVideoSize.x, defaultVideoSize.y)
                        // 3 * 1024 * 1024 = 3,145,728 bits per second.
                        r.setVideoEncodingBitRate(3 * 1024 * 1024)
                        r.setVideoEncoder(MediaRecorder.VideoEncoder.H264)
                        r.prepare()
                        return true
                    } catch (e: IllegalStateException) {
                        Log.e("", "${"IllegalStateException preparing MediaRecorder: "}${e.message}")
                        releaseRecorder()
                        return false
                    } catch (e: IOException) {
                        Log.e("", "${"IOException preparing MediaRecorder: "}${e.message}")
                        releaseRecorder()
                        return false
                    } catch (e: Exception) {
                        Log.e("", "${"Exception preparing MediaRecorder: "}${e.message}")
                        releaseRecorder()
                        return false
                    }

                }
            }
        }
        return false
    }

    /**
     * lock takes the camera back after the recorder used it; a failure to lock is ignored.
     */
    private fun releaseRecorder() {
        recorder?.reset()
        recorder?.release()
        recorder = null
        try {
            camera?.lock()
        } catch (e: Exception) {
        }
    }

    /**
     * The file name is the local time from year down to second, 14 digits with no extension. A
     * name that already exists makes createNewFile return false, so a second call within the same
     * second gives null.
     */
    private fun createOutputFile(): File? {
        val storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
        val folder = File(storageDir, "MyVideo")
        if (!folder.exists()) {//如果文件夹不存在
            var result = folder.mkdirs() //则建立新目录
            if (!result) return null
        }
        val format = SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault())
        val fileName = "${format.format(Date())}"
        return File("${folder.path}${File.separator}${fileName}").let {
            // A file that cannot be created gives null, as a folder that cannot be made does.
            if (runCatching { it.createNewFile() }.getOrDefault(false)) it else null
        }
    }

    /**
     * recording is set before the suspension, so another call made while preparation runs returns
     * false at once. A failed preparation clears the flag again.
     */
    suspend fun startRecording(holder: SurfaceHolder, camera: Camera?): Boolean {
        if (recording) return false else recording = true
        return if (withContext(Dispatchers.IO) { prepareRecorder(holder, camera) }) {
            recorder?.start()
            true
        } else {
            // A failed preparation lets a later call try again.
            recording = false
            Log.e("", "")
            false
        }
    }

    /**
     * Returns outputFile as text, so with no recorder it still gives the last path, or "null" if
     * no file was ever made. Any exception gives an empty string.
     */
    fun stopRecording(): String {
        try {
            recorder?.let {
                recording = false
                it.setPreviewDisplay(null)
                it.stop()
                releaseRecorder()
            }
            return outputFile.toString()
        }catch (e: Exception) {
            return ""
        }
    }

}
