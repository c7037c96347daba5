package com.cytavel.bundlelibrary.easycapture

import android.app.Activity
import android.content.Intent
import com.cytavel.bundlelibrary.easycapture.callback.CaptureCallback
import java.io.File

/**
 * Lets the user pick a picture for the screen that created it: start() opens the system's picture
 * picker, and the screen hands its onActivityResult on; the picture is copied to a file of the app's
 * cache, whose path the callback gets.
 */
class EasyCapture private constructor(private val activity: Activity, private val callback: CaptureCallback) {

    fun start() {
        val intent = Intent(Intent.ACTION_PICK).setType("image/*")
        activity.startActivityForResult(intent, REQUEST_CODE)
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode != REQUEST_CODE) {
            return
        }
        val uri = data?.data
        if (resultCode != Activity.RESULT_OK || uri == null) {
            callback.onFailure(CODE_CANCELED)
            return
        }
        val file = File(activity.cacheDir, "capture_${System.currentTimeMillis()}.jpg")
        try {
            activity.contentResolver.openInputStream(uri)!!.use { input ->
                file.outputStream().use { input.copyTo(it) }
            }
        } catch (e: Exception) {
            callback.onFailure(CODE_FAILED)
            return
        }
        callback.onSuccess(file.absolutePath)
    }

    companion object {
        const val REQUEST_CODE = 0x4543
        const val CODE_CANCELED = 0
        const val CODE_FAILED = 1

        @JvmStatic
        fun create(activity: Activity, callback: CaptureCallback): EasyCapture = EasyCapture(activity, callback)
    }
}
