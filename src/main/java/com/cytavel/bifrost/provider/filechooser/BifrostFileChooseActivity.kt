/*
 * Turns a web page's image file request into a camera capture or gallery pick and returns the
 * chosen Uri through a ValueCallback. A ValueCallback cannot go into an Intent, so startFileChoose
 * puts it in a static map under a key and passes only the key; onCreate reads it back and removes
 * the entry. The activity then opens the camera directly or shows BifrostChoosePopup, and the
 * result comes back in onActivityResult. Failures, denials and cancels go through goFinish, which
 * sends null. The callback is cleared after each delivery, so later goFinish calls do nothing.
 */
package com.cytavel.bifrost.provider.filechooser

import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.util.Log
import android.view.ViewGroup
import android.webkit.ValueCallback
import android.widget.FrameLayout
import androidx.core.content.FileProvider
import com.cytavel.bundlelibrary.permission.PermissionDialogHelper
import com.cytavel.bundlelibrary.util.SystemMediaUtils
import com.cytavel.publicbundle.log.LogUtils
import com.cytavel.rentcar.R
import com.yanzhenjie.permission.AndPermission
import com.yanzhenjie.platform.d
import com.yanzhenjie.platform.e
import razerdp.basepopup.BasePopupWindow
import java.io.File

/**
 * H5选择文件的时候，拉起的entryActivity
 */
class BifrostFileChooseActivity : Activity() {
    private var callbackKey: String = ""
    /**
     * Set in onCreate and cleared after a value is sent; null means nothing is left to report.
     */
    private var callback: ValueCallback<Array<Uri>>? = null
    /**
     * Used only to delay finish after a successful result.
     */
    private var handler = Handler()
    /**
     * Output location given to the camera, used as the fallback result when the returned Intent
     * has no data.
     */
    private var mediaUri: Uri? = null

    private fun callbackData(data: Array<Uri>?) {
        LogUtils.logInfoWithTag("choose", "media uri callback data $data")
        callback?.onReceiveValue(data)
    }

    //结束Activity
    internal fun goFinish() {
        // Returns without finishing when the callback was already cleared, so repeated calls after
        // a delivery have no effect.
        if (callback != null) {
            callbackData(null)
            callback = null
            finish()
        }
    }

    //相机拍摄照片
    @SuppressLint("NeedOnRequestPermissionsResult")
    private fun toCameraImage() {

        d.b().c(this, object : e() {
            @SuppressLint("MissingPermission")
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            override fun onGranted(data: List<String>?) {
                // If no app can handle the capture Intent, or file creation throws, control
                // reaches goFinish and the page receives null.
                try {
                    val intent = Intent("android.media.action.IMAGE_CAPTURE")
                    if (intent.resolveActivity(packageManager) != null) {
                        val file = SystemMediaUtils.createMediaFile(this@BifrostFileChooseActivity, "IMG_" + System.currentTimeMillis(),
                                ".jpg", Environment.DIRECTORY_PICTURES)
                        mediaUri = getUriForFile(this@BifrostFileChooseActivity, file)
                        // "output" is the capture extra that makes the camera write to mediaUri,
                        // which is why the result Intent often carries no data.
                        intent.putExtra("output", mediaUri)
                        startActivityForResult(intent, FILE_CHOOSER_RESULT_CODE)
                        // Returning here skips the goFinish below while the camera is open.
                        return
                    }
                } catch (exception: Exception) {
                    Log.d("toCameraImage", "exception.message =  " + exception.message)
                }
                goFinish()
            }

            override fun onDenied(always: Boolean, denied: List<String>?, partiGranted: List<String>?) {
                // Only a denial flagged by the always argument with named permissions opens the
                // settings dialog. When the user comes back, the permissions are checked again and
                // the method either retries or sends null.
                if (always && !denied.isNullOrEmpty()) {
                    PermissionDialogHelper.showSettingDialog(this@BifrostFileChooseActivity,denied, {
                                if (AndPermission.hasPermissions(this@BifrostFileChooseActivity, *denied.toTypedArray())) {
                                    toCameraImage()
                                } else {
                                    goFinish()
                                }
                            }, this@BifrostFileChooseActivity::goFinish, false)
                } else {
                    goFinish()
                }
            }
        })
    }

    //选择相册
    @SuppressLint("NeedOnRequestPermissionsResult")
    private fun toPickImage() {
        d.b().b(this, object : e() {
            override fun onGranted(data: List<String>?) {
                try {
                    val intent = Intent("android.intent.action.PICK")
                    intent.type = "image/*"
                    // Cleared so an earlier capture Uri cannot be returned as the result of an
                    // album pick.
                    mediaUri = null
                    val intent2 = Intent.createChooser(intent, this@BifrostFileChooseActivity.getString(R.string.title_select_image))
                    startActivityForResult(intent2, FILE_CHOOSER_RESULT_CODE)
                } catch (e: Exception) {
                    goFinish()
                }

            }

            override fun onDenied(always: Boolean, denied: List<String>?, partiGranted: List<String>?) {
                if (always && !denied.isNullOrEmpty()) {
                    PermissionDialogHelper.showSettingDialog(this@BifrostFileChooseActivity,denied, {
                                if (AndPermission.hasPermissions(this@BifrostFileChooseActivity, *denied.toTypedArray())) {
                                    toPickImage()
                                } else {
                                    goFinish()
                                }
                            }, this@BifrostFileChooseActivity::goFinish, false)
                } else {
                    goFinish()
                }
            }
        })
    }

    /**
     * From API 24 a content Uri from FileProvider is used, with the package name as the authority,
     * so the manifest provider must declare that authority. Older versions use a file Uri.
     */
    fun getUriForFile(context: Context, mFile: File): Uri {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            FileProvider.getUriForFile(context, context.packageName, mFile)
        }else{
            Uri.fromFile(mFile)
        }
    }
    //拉起拍照，或者拉起文件选择器，回调参数
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == FILE_CHOOSER_RESULT_CODE) {
                if (resultCode == Activity.RESULT_OK) {
                    var result: Uri? = data?.data ?: null
                    LogUtils.logInfoWithTag("choose", "media uri = $mediaUri, result = $result")
                    // A capture returns no data, so the Uri handed to the camera stands in for it.
                    if (result == null) {
                        result = mediaUri
                    }
                    if (result != null) {
                        callbackData(arrayOf(result))
                    } else {
                        callbackData(null)
                    }

                    // Cleared before the delayed finish so a later goFinish, such as from the
                    // popup's dismiss listener, does not send null over the real result.
                    callback = null
                    handler.postDelayed({
                        finish()
                    }, 500)
                } else {
                    // Any non-OK result, including the user backing out of the camera or picker,
                    // reports null.
                    goFinish()
                }
            }
    }

    //选择相册或者拍照
    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)

        // An empty full-screen container gives the popup a window to attach to.
        val contentLayout = FrameLayout(this).apply {
            layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        }
        setContentView(contentLayout)

        callbackKey = intent.getStringExtra(CALLBACK_KEY) ?: ""
        callback = callbackMap[callbackKey]

        // With no stored callback, for example when the entry was already taken, there is nobody
        // to answer, so the activity simply closes.
        if (callback == null) {
            finish()
            return
        }

        if (intent.getBooleanExtra(IS_CAPTURE, false)) {
            toCameraImage()
        } else {
            // The camera and album choices run the same permission paths as direct capture. The
            // popup stays open while the chosen app runs.
            BifrostChoosePopup(this,object: BifrostChoosePopup.BiFrostChooseListener{
                override fun onChooseFromCamera() {
                    toCameraImage()
                }

                override fun onChooseFromAlbum() {
                    toPickImage()
                }
            }).apply {
                // Cancel, close and outside taps all end here and report null unless a result has
                // already cleared the callback.
                setOnDismissListener(object : BasePopupWindow.OnDismissListener() {
                    override fun onDismiss() {
                        goFinish()
                    }
                })
                showPopupWindow()

            }
        }
        // The entry is dropped once read so the static map does not keep the callback; the
        // activity holds its own reference.
        callbackMap.remove(callbackKey)
    }

    companion object {
        /**
         * Request code shared by the camera and picker launches, checked in onActivityResult.
         */
        private const val FILE_CHOOSER_RESULT_CODE = 10000
        /**
         * Static map that outlives the activity; a second request with the same key before
         * onCreate runs replaces the first callback, which then never gets a value.
         */
        private val callbackMap = HashMap<String, ValueCallback<Array<Uri>>>()

        //开始文件选择
        fun startFileChoose(activity: Activity, accept: String, isCapture: Boolean, value: ValueCallback<Array<Uri>>) {
            // Only accept types starting with "image" are handled; any other type gets null right
            // away.
            if (accept.startsWith("image")) {
                val key = accept + isCapture
                addCallback(key, value)

                val intent = Intent(activity, BifrostFileChooseActivity::class.java)
                intent.putExtra(CALLBACK_KEY, key)
                intent.putExtra(ACCEPT_TYPE, accept)
                intent.putExtra(IS_CAPTURE, isCapture)
                activity.startActivity(intent)
            } else {
                value.onReceiveValue(null)
                return
            }
        }

        private const val CALLBACK_KEY = "CALLBACK_KEY"
        private const val ACCEPT_TYPE = "ACCEPT_TYPE"
        private const val IS_CAPTURE = "IS_CAPTURE"

        private fun addCallback(key: String, value: ValueCallback<Array<Uri>>) {
            callbackMap[key] = value
        }
    }

}
