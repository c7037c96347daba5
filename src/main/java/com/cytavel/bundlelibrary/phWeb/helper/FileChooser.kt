/*
 * Answers WebView file-chooser requests by launching camera, video or file-picker intents from
 * SystemMediaUtils and sending the chosen URIs back to the page. Each choose method stores the
 * pending single-value and multi-value callbacks, then starts a media request. On failure it
 * answers null right away; on success it starts an activity for result. The host activity must
 * forward its onActivityResult here. The multi callback is preferred over the single one, and each
 * callback is cleared after it has been answered once.
 */
package com.cytavel.bundlelibrary.phWeb.helper

import android.app.Activity
import android.app.Activity.RESULT_OK
import android.content.Intent
import android.net.Uri
import android.webkit.ValueCallback
import com.cytavel.bundlelibrary.util.SystemMediaUtils
import com.cytavel.bundlelibrary.web.chrome.BaseWebChromeClient
import java.io.File

class FileChooser(val activity: Activity) : BaseWebChromeClient.FileChooserListener {
    companion object {
        private const val REQUEST_CODE_FILE = 10000
        private const val REQUEST_CODE_IMAGE = 10001
        private const val REQUEST_CODE_VIDEO = 10002
    }

    /**
     * Only one request can be pending: a new choose call overwrites these fields without answering
     * the earlier callbacks.
     */
    var singleCallback: ValueCallback<Uri?>? = null
    var multiCallback: ValueCallback<Array<Uri>?>? = null
    /**
     * These hold the URI returned when a camera launch succeeds. They are used when a successful
     * result arrives with no intent data.
     */
    var imageUri: Uri? = null
    var videoUri: Uri? = null
    override fun chooseImage(valueCallback: ValueCallback<Uri?>?, fileValueCallback: ValueCallback<Array<Uri>?>?) {
        singleCallback = valueCallback
        multiCallback = fileValueCallback
        launchImageChooser()
    }

    override fun captureVideo(valueCallback: ValueCallback<Uri?>?, fileValueCallback: ValueCallback<Array<Uri>?>?) {
        singleCallback = valueCallback
        multiCallback = fileValueCallback
        launchVideoCapture()
    }

    override fun chooseVideo(valueCallback: ValueCallback<Uri?>?, fileValueCallback: ValueCallback<Array<Uri>?>?) {
        singleCallback = valueCallback
        multiCallback = fileValueCallback
        // Video selection goes through the same camera capture flow as captureVideo.
        launchVideoCapture()
    }

    override fun chooseFile(valueCallback: ValueCallback<Uri?>?, fileValueCallback: ValueCallback<Array<Uri>?>?) {
        singleCallback = valueCallback
        multiCallback = fileValueCallback
        launchFilePicker()
    }

    private fun launchImageChooser() {
        SystemMediaUtils.startMedia(activity, SystemMediaUtils.StartMediaType.IMAGE_CAMERA_AND_PICK, object : SystemMediaUtils.MediaCallback {
            override fun onFailed(errCode: Int, msg: String) {
                // Answering with null ends the pending request. The multi callback wins when both
                // are set, and the single one is then left in place.
                if (multiCallback != null) {
                    multiCallback?.onReceiveValue(null)
                    multiCallback = null
                } else {
                    singleCallback?.onReceiveValue(null)
                    singleCallback = null
                }
            }

            override fun onSuccess(intent: Intent, uri: Uri, file: File) {
                imageUri = uri
                // The image flow uses REQUEST_CODE_FILE, so deliverFileResult sends it down its
                // non-video branch, which falls back to imageUri.
                activity.startActivityForResult(intent, REQUEST_CODE_FILE)
            }
        })
    }

    private fun launchVideoCapture() {
        SystemMediaUtils.startMedia(activity, SystemMediaUtils.StartMediaType.VIDEO_CAMERA, object : SystemMediaUtils.MediaCallback {
            override fun onFailed(errCode: Int, msg: String) {
                if (multiCallback != null) {
                    multiCallback?.onReceiveValue(null)
                    multiCallback = null
                } else {
                    singleCallback?.onReceiveValue(null)
                    singleCallback = null
                }
            }

            override fun onSuccess(intent: Intent, uri: Uri, file: File) {
                videoUri = uri
                activity.startActivityForResult(intent, REQUEST_CODE_VIDEO)
            }
        })
    }

    private fun launchFilePicker() {
        SystemMediaUtils.startMedia(activity, SystemMediaUtils.StartMediaType.FILE_PICK, object : SystemMediaUtils.MediaCallback {
            override fun onFailed(errCode: Int, msg: String) {
                if (multiCallback != null) {
                    multiCallback?.onReceiveValue(null)
                    multiCallback = null
                } else {
                    singleCallback?.onReceiveValue(null)
                    singleCallback = null
                }
            }

            override fun onSuccess(intent: Intent, uri: Uri, file: File) {
                // No URI is recorded here, so an OK result without an intent falls back to an
                // earlier imageUri or to Uri.EMPTY.
                activity.startActivityForResult(intent, REQUEST_CODE_FILE)
            }
        })
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        when (requestCode) {
            REQUEST_CODE_FILE, REQUEST_CODE_IMAGE, REQUEST_CODE_VIDEO -> {
                // A result that arrives when nothing is pending is ignored.
                if (singleCallback == null && multiCallback == null) {
                    return
                }
                // For the single callback, a cancelled result or a missing intent both give null.
                val result = if (intent == null || resultCode != RESULT_OK) {
                    null
                } else {
                    intent.data
                }
                if (multiCallback != null) {
                    deliverFileResult(requestCode, resultCode, intent)
                } else if (singleCallback != null) {
                    singleCallback?.onReceiveValue(result)
                    singleCallback = null
                }
            }
        }
    }

    private fun deliverFileResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        // A result that is not OK gives null. An OK result without an intent gives the captured
        // URI (videoUri for REQUEST_CODE_VIDEO, imageUri otherwise, or Uri.EMPTY if unset). An OK
        // result with an intent takes the clip items, for example 3 items give an array of 3, but
        // a present dataString replaces them with a one-element array.
        val results: Array<Uri>? = if (resultCode == RESULT_OK) {
            if (intent == null) {
                val imagePath = when (requestCode) {
                    REQUEST_CODE_VIDEO -> {
                        videoUri ?: Uri.EMPTY
                    }
                    else -> {
                        imageUri ?: Uri.EMPTY
                    }
                }
                arrayOf(imagePath)
            } else {
                val dataString = intent.dataString
                val clipData = intent.clipData
                var aResults: Array<Uri>? = null
                if (clipData != null) {
                    aResults = Array(clipData.itemCount) {
                        clipData.getItemAt(it).uri
                    }
                }
                if (dataString != null) {
                    aResults = arrayOf(Uri.parse(dataString))
                }
                // When the intent has neither clip data nor a data string, the result is null.
                aResults
            }
        } else {
            null
        }
        multiCallback?.onReceiveValue(results)
        multiCallback = null
    }
}
