/*
 * Bridges a web view's file-chooser requests to system media pickers and returns the picked Uris
 * to the page. Each open method stores the two callbacks it is given, asks SystemMediaUtils for a
 * launch intent of one media type, and starts that intent with a request code from the companion
 * object. The host activity must forward its results to onActivityResult. That method answers the
 * array callback when it is set, otherwise the single-Uri callback, and clears the callback it
 * answered. If a launch fails, the same callback is answered with null.
 */
package com.cytavel.bifrost.provider.filechooser

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.webkit.ValueCallback
import com.cytavel.bifrost.provider.BifrostChooseFileProvider
import com.cytavel.bundlelibrary.util.SystemMediaUtils
import java.io.File

class BifrostImageChooserInitializer(var activity: Activity) :
  BifrostChooseFileProvider.OnImageChooserListener {

  /**
   * Single-Uri callback, used only when uploadMessageAboveL is null and set to null once it has
   * been answered.
   */
  var uploadMessage: ValueCallback<Uri>? = null
  var uploadMessageAboveL: ValueCallback<Array<Uri>>? = null
  /**
   * Stored by the camera-and-pick launch and returned when a RESULT_OK arrives with a null intent
   * for any request code other than the video one.
   */
  var imageUri: Uri? = null

  /**
   * Stored by the IMAGE_CAMERA launch, which uses FILE_CHOOSER_TAKE_VIDEO_RESULT_CODE, and
   * returned when that result comes back OK with a null intent.
   */
  var videoUri: Uri? = null

  private fun funOpenCameraCameraActivity() {
    SystemMediaUtils.startMedia(activity,
      SystemMediaUtils.StartMediaType.IMAGE_CAMERA, object : SystemMediaUtils.MediaCallback {
        override fun onSuccess(intent: Intent, uri: Uri, file: File) {
          videoUri = uri
          // This request code is what routes a data-less result back to videoUri in
          // onActivityResultAboveL.
          activity.startActivityForResult(intent, FILE_CHOOSER_TAKE_VIDEO_RESULT_CODE)
        }

        // Answers the pending callback with null so the request ends; the array callback takes
        // precedence over the single-Uri one.
        override fun onFailed(errCode: Int, msg: String) {
          if (uploadMessageAboveL == null) {
            if (uploadMessage != null) {
              uploadMessage!!.onReceiveValue(null)
              uploadMessage = null
            }
          } else {
            uploadMessageAboveL!!.onReceiveValue(null)
            uploadMessageAboveL = null
          }
        }
      })
  }

  private fun funOpenFileChooserActivity() {
    SystemMediaUtils.startMedia(activity,
      SystemMediaUtils.StartMediaType.FILE_PICK, object : SystemMediaUtils.MediaCallback {
        override fun onSuccess(intent: Intent, uri: Uri, file: File) {
          activity.startActivityForResult(
            intent,
            FILE_CHOOSER_RESULT_CODE
          )
        }

        override fun onFailed(errCode: Int, msg: String) {
          if (uploadMessageAboveL == null) {
            if (uploadMessage != null) {
              uploadMessage!!.onReceiveValue(null)
              uploadMessage = null
            }
          } else {
            uploadMessageAboveL!!.onReceiveValue(null)
            uploadMessageAboveL = null
          }
        }
      })
  }

  private fun funOpenImageChooserActivity() {

    SystemMediaUtils.startMedia(activity,
      SystemMediaUtils.StartMediaType.IMAGE_CAMERA_AND_PICK, object : SystemMediaUtils.MediaCallback {
        override fun onSuccess(intent: Intent, uri: Uri, file: File) {
          // Kept because a RESULT_OK with a null intent falls back to this Uri.
          imageUri  = uri
          activity.startActivityForResult(
            intent,
            FILE_CHOOSER_RESULT_CODE
          )
        }

        override fun onFailed(errCode: Int, msg: String) {
          if (uploadMessageAboveL == null) {
            if (uploadMessage != null) {
              uploadMessage!!.onReceiveValue(null)
              uploadMessage = null
            }
          } else {
            uploadMessageAboveL!!.onReceiveValue(null)
            uploadMessageAboveL = null
          }
        }

      })
  }

  private fun onActivityResultAboveL(
    requestCode: Int,
    resultCode: Int,
    intent: Intent?
  ) {
    var results: Array<Uri>? = null
    if (resultCode == Activity.RESULT_OK) {
      if (intent == null) {
        if (requestCode == FILE_CHOOSER_TAKE_VIDEO_RESULT_CODE) {
          // Falls back to Uri.EMPTY when no Uri was stored, so this case always yields a
          // one-element array.
          results = arrayOf(videoUri ?: Uri.EMPTY)
        } else {
          results = arrayOf(imageUri ?: Uri.EMPTY)
        }
      } else {
        val dataString = intent.dataString
        val clipData = intent.clipData
        // When both clip data and a data string are present, the data string wins because it is
        // assigned last: two clip items plus a dataString yield a one-element array.
        if (clipData != null) {
          results = Array(clipData.itemCount) { i ->
            val item = clipData.getItemAt(i)
            item.uri
          }
        }
        if (dataString != null) {
          results = arrayOf(Uri.parse(dataString))
        }
      }
    }
    // A non-empty result is delivered, otherwise null. The field is cleared either way, so the next
    // chooser starts with no stale callback.
    if (uploadMessageAboveL != null) {
      uploadMessageAboveL!!.onReceiveValue(if (results != null && results.isNotEmpty()) results else null)
    }
    uploadMessageAboveL = null
  }

  fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    when (requestCode) {
      FILE_CHOOSER_RESULT_CODE, FILE_CHOOSER_TAKE_PHOTO_RESULT_CODE, FILE_CHOOSER_TAKE_VIDEO_RESULT_CODE -> {
        // With nothing pending, the result is dropped, for example a second delivery after the
        // callbacks were cleared.
        if (uploadMessage == null && uploadMessageAboveL == null) {
          return
        }
        var result: Uri? = null
        // Cancelled results and results without an intent leave result null, and the single-Uri
        // callback receives that null as it is.
        if (data != null && resultCode == Activity.RESULT_OK) {
          result = data.data
        }
        // The array path reads the intent again itself and does not use result.
        if (uploadMessageAboveL != null) {
          onActivityResultAboveL(requestCode, resultCode, data)
        } else if (uploadMessage != null) {
          uploadMessage!!.onReceiveValue(result)
          uploadMessage = null
        }
      }
    }
  }

  companion object {
    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult; any other
     * code is ignored there.
     */
    const val FILE_CHOOSER_RESULT_CODE = 10000
    const val FILE_CHOOSER_TAKE_PHOTO_RESULT_CODE = 10001
    const val FILE_CHOOSER_TAKE_VIDEO_RESULT_CODE = 10002
  }

  override fun openFileChooserActivity(
    valueCallback: ValueCallback<Uri>?,
    filePathCallback: ValueCallback<Array<Uri>>?
  ) {
    // Replaces any callback still pending from an earlier request without answering it.
    uploadMessage = valueCallback
    uploadMessageAboveL = filePathCallback
    funOpenFileChooserActivity()
  }

  override fun openImageChooserActivity(
    valueCallback: ValueCallback<Uri>?,
    filePathCallback: ValueCallback<Array<Uri>>?
  ) {
    uploadMessage = valueCallback
    uploadMessageAboveL = filePathCallback
    funOpenImageChooserActivity()
  }

  override fun openImageAndVideoChooserActivity(
    valueCallback: ValueCallback<Uri>?,
    filePathCallback: ValueCallback<Array<Uri>>?
  ) {

  }

  override fun openCameraActivity(
    valueCallback: ValueCallback<Uri>?,
    filePathCallback: ValueCallback<Array<Uri>>?
  ) {
    uploadMessage = valueCallback
    uploadMessageAboveL = filePathCallback
    funOpenCameraCameraActivity()
  }

  override fun openCameraVideoActivity(
    valueCallback: ValueCallback<Uri>?,
    filePathCallback: ValueCallback<Array<Uri>>?
  ) {
    uploadMessage = valueCallback
    uploadMessageAboveL = filePathCallback
    // Uses the file-pick launch, not a camera one.
    funOpenFileChooserActivity()
  }


}
