/*
 * Turns a JSON parameter string into a CameraParam, stores it and passes it to the subclass's
 * bindParams, which is expected to fill the public mode fields type, layoutMode, showAlbum and
 * scale. The camera size getters read type and layoutMode, so their results depend on parseParams
 * having run; before that both fields are null and the 0.546 width scale applies. returnFile ends
 * the flow by asking the media scanner to index the file, handing the path back as an OK result
 * and finishing the view.
 */
package com.cytavel.middle.securitycenter.horizontal.present.camera

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import com.cytavel.bundlelibrary.business.presenter.impl.LoginPresenter
import com.cytavel.middle.securitycenter.horizontal.model.CameraParam
import com.cytavel.publicbundle.util.DensityUtils
import com.cytavel.publicbundle.util.JsonUtils2
import java.io.File

abstract class AbstractCameraPresenter(context: Context, val view: CameraPresenterContract.CameraView) : LoginPresenter(context, view), CameraPresenterContract {
    var type: String? = null
    var layoutMode: String? = null
    var showAlbum: String? = null
    private var callbackId: String? = ""
    private var cameraParam: CameraParam? = null
    private var buffer = ByteArray(0)
    var scale: Float? = null
    private var albumPicked = false
    override fun setCallbackId(id: String?) {
        callbackId = id
    }

    abstract fun bindParams(params: CameraParam)
    /**
     * layoutMode "1" takes precedence over type; otherwise type "5" widens the preview. Example
     * with a 1080 px screen width: 1080 * 0.546 = 589.68, truncated to 589; for type "5", 1080 *
     * 0.78 = 842.4, truncated to 842.
     */
    override fun getCameraWidth(): Int {
        if (layoutMode != null && "1" == layoutMode)
            return (getScreenWidth() * 0.546f).toInt()
        else {
            val scale = when ("5" == type) {
                true -> 0.78f
                else -> 0.546f
            }
            return ((getScreenWidth() * scale).toInt())
        }
    }

    /**
     * When JsonUtils2 yields null, nothing is stored and bindParams is not called, so the mode
     * fields keep their earlier values.
     */
    override fun parseParams(params: String?) {
        val param = JsonUtils2.fromJson(params, CameraParam::class.java)
        if (param != null) {
            cameraParam = param
            bindParams(param)
        }
    }

    /**
     * Height follows width at a 0.632 ratio, e.g. 589 * 0.632 = 372.2, truncated to 372; type "5"
     * without layoutMode "1" uses the full screen height instead.
     */
    override fun getCameraHeight(): Int {
        if (layoutMode != null && "1" == layoutMode) {
            return ((getCameraWidth() * 0.632f).toInt())
        } else {
            when ("5" == type) {
                true -> return getScreenHeight()
                else -> return ((getCameraWidth() * 0.632f).toInt())
            }
        }
    }

    /**
     * The isAlbum extra is 1 or 0 depending on albumPicked, and a null callbackId is sent as an
     * empty string.
     */
    override fun returnFile(filePath: String) {
        context.sendBroadcast(
            Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(File(filePath)))
        )
        val intent = Intent()
        intent.putExtra("path", filePath)
        intent.putExtra("callbackId", callbackId ?: "")
        intent.putExtra("isAlbum", if (albumPicked) 1 else 0)
        view.setResult(Activity.RESULT_OK, intent)
        view.finish()
    }

    /**
     * The context must be an Activity; any other Context fails the cast here and in
     * getScreenHeight.
     */
    open fun getScreenWidth(): Int {
        return DensityUtils.getScreenWidth(context as Activity)
    }

    override fun getScreenHeight(): Int {
        return DensityUtils.getScreenHeight(context as Activity)
    }

    companion object
}
