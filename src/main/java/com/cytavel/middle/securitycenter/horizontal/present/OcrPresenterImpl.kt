/*
 * Concrete presenter for the driving licence front page. It returns a fixed model config, starts
 * capture with a fixed CameraParam, and after the base class has uploaded the file, it submits the
 * object name with user id, plate and guide type, forwarding the listener callbacks to the view.
 */
package com.cytavel.middle.securitycenter.horizontal.present

import android.content.Context
import android.util.Log
import androidx.core.text.toSpanned
import com.cytavel.dbbundle.helper.UserDbHelper
import com.cytavel.middle.securitycenter.horizontal.model.CameraParam
import com.cytavel.middle.securitycenter.horizontal.model.OcrModelConfig
import com.cytavel.middle.securitycenter.video.UploadListener
import com.cytavel.middle.securitycenter.video.VideoOssUploader
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlin.coroutines.CoroutineContext

class OcrPresenterImpl(
    context: Context,
    view: OcrContract.OcrView,
): AbstractOcrPresenter(context, view), CoroutineScope {
    override val coroutineContext: CoroutineContext
        get() = SupervisorJob()

    override suspend fun uploadVideo(videoPath: String) {
        val uid = UserDbHelper.getInstance().cacheRecord?.userId
        // Without a user id or plate nothing is submitted and no view callback fires.
        if (uid != null && plateNum != null) {
            // A missing guide type is sent as "".
            VideoOssUploader.upload(uid, videoPath, plateNum!!, "1", guideType ?: "", object : UploadListener {
                override fun onVideoUploaded() {
                    view.showVideoPath(videoPath)
                }

                override fun onUploadResult(state: String, score: String) {
                    view.showResult(state, score)
                }
            })
        }
    }

    override fun goCapture() {
        Log.i("xxxx,", "OcrPresenterImpl goCapture")
        // startCapture replaces this param's scene, notice and shoot time before launch.
        startCapture(CameraParam("3", "1", "1"))
    }

    override fun buildModelConfig(): OcrModelConfig {
        // Builds a new config on each call, without I/O.
        return OcrModelConfig(
            title = "驾驶证正面",
            desc = "请按图例上传图片，确保四角对齐，图像清晰可见".toSpanned(),
            failTips = "驾驶证识别失败，请重新上传",
            recordFlag = "1",
            stateTip = "拍摄要求：",
            exampleImage = "https://resource.cdn.example/hitch_drawable_ocr_default.webp",
        )
    }
}
