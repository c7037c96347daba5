/*
 * Runs a video capture-and-upload flow. applyParseParam stores the scene, plate, guide type,
 * notice and shoot time in private fields, and startCapture copies them into a CameraParam, so it
 * must run first. The capture screen opens with request code 1002, and onActivityResult records
 * the returned path and whether it came from the album. uploadImage then sends that file on the IO
 * dispatcher and passes the object name to the subclass's uploadVideo when an eTag comes back. The
 * view's state goes 0 (reset), 1 (captured), 2 (uploading), and 3 then 4 when the upload fails.
 */
package com.cytavel.middle.securitycenter.horizontal.present

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.util.Log
import com.cytavel.bundlelibrary.business.presenter.impl.LoginPresenter
import com.cytavel.bundlelibrary.util.ByteStrings
import com.cytavel.dbbundle.helper.UserDbHelper
import com.cytavel.middle.securitycenter.horizontal.TakeVideoActivity
import com.cytavel.middle.securitycenter.horizontal.model.CameraParam
import com.cytavel.middle.securitycenter.horizontal.model.OcrModelConfig
import com.cytavel.middle.securitycenter.horizontal.model.OcrParseParam
import com.cytavel.middle.securitycenter.video.VideoOssUploader
import com.cytavel.publicbundle.util.JsonUtils2
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** OCR 拍摄与视频上传流程的抽象 Presenter.
 *
 *
 * - [applyParseParam]      解析 [OcrParseParam] 并更新内部状态
 *
 * - [startCapture]         拉起 TakeVideoActivity 录制视频
 *
 * - [onActivityResult]     录制/选择相册回调, 更新路径与模式
 *
 * - [startTakeVideo]       启动 TakeVideoActivity
 *
 * - [onConfirm]           调用 [uploadImage]
 *
 * - [uploadImage] 上传拍摄结果
 *
 *
 * @param context Activity Context
 *
 * @param view    页面视图合约
 */
abstract class AbstractOcrPresenter(context: Context, val view: OcrContract.OcrView) : LoginPresenter(context, view), OcrContract {

    /** 拍摄结果的本地路径. */
    private var imagePath: String? = null

    /** 由 bizScene 换算得到的 hitch type. */
    private var hitchType: String? = null

    /**
     * Written only by applyParseParam, so it stays null until that has run; subclasses read it
     * when submitting the upload.
     */
    protected var plateNum: String? = null
        private set
    protected var guideType: String? = null
        private set

    /** 业务场景, 默认 "201". */
    private var bizScene: String? = null

    /** 当前使用的 model 配置, loadModelConfig 时填入. */
    private var modelConfig: OcrModelConfig? = null

    /** 预览提示文案. */
    private var previewNotice: String? = null

    /** 拍摄时长. */
    private var shootTime: Int? = null

    /** 拍摄结果类型: "101"(本次拍摄) / "102"(用户相册). */
    private var captureMode: String = "101" // 默认非相册拍摄

    companion object

    /** 将业务线代码换算为 hitch_type. */
    private fun toHitchType(bizScene: String?): String = when (bizScene) {
        "202" -> "HITCH_ECONOMIC"
        "203" -> "HITCH_DELIVERY"
        else  -> "HITCH_NORMAL"
    }

    // ─────────────────────────────────────────────── 录制回调

    override fun onActivityResult(requestCode: Int, data: Intent?) {
        // Both codes are accepted, though startTakeVideo launches with 1002; a null result leaves
        // the path and mode unchanged.
        if ((requestCode == 1001 || requestCode == 1002) && data != null) {
            // A missing extra becomes "", which uploadImage treats as nothing to upload.
            val path = data.getStringExtra("path") ?: ""
            imagePath = path
            // Any positive flag means the album ("102"); 0 or a missing extra means this capture
            // ("101").
            captureMode = if (data.getIntExtra("isAlbum", 0) > 0) "102" else "101"
            view.showImagePath(path)
            view.setState(1)

        }
    }

    // ─────────────────────────────────────────────── 内部工具方法

    /** 走 CameraParam 入口, 在此之前须通过 applyParseParam 设置好基础信息. */
    protected fun startCapture(cameraParam: CameraParam) {
        Log.i("xxxx,", "goCapture context is $context")
        context?.let {
            // These overwrite whatever the caller set with the fields from applyParseParam;
            // registerDescribe stays null until loadModelConfig has filled modelConfig.
            cameraParam.bizScene = bizScene
            cameraParam.registerDescribe = modelConfig?.registerDescribe
            cameraParam.previewNotice = previewNotice
            cameraParam.shootTime = shootTime
            startTakeVideo(cameraParam)
        }
    }

    // ─────────────────────────────────────────────── Contract 实现

    override fun applyParseParam(param: OcrParseParam?) {
        // This uses the raw scene, before the "201" default below, so null, "" and "201" all give
        // "HITCH_NORMAL".
        hitchType = toHitchType(param?.bizScene)
        plateNum = param?.plateNum
        guideType = param?.guidetype
        // 为空时默认 "201"
        bizScene = param?.bizScene.takeIf { !it.isNullOrEmpty() } ?: "201"
        shootTime = param?.shootTime
        previewNotice = param?.previewNotice
        buildModelConfig()
    }

    protected fun startTakeVideo(param: CameraParam) {
        Log.i("xxxx,", "goTakeVideo context is $context")
        // With no context nothing is launched and no callback follows.
        context?.let {
            Log.i("xxxx,", "goTakeVideo context is $context 111")
            param.bizScene = bizScene
            // The context must be an Activity; the result comes back through onActivityResult with
            // code 1002.
            TakeVideoActivity.launch(it as Activity, 1002,
                    JsonUtils2.toJson(param),
                    null,
                    5, previewNotice)
        }
    }

    override fun loadModelConfig() {
        // Also fills modelConfig, which startCapture reads for registerDescribe.
        coroutine.launch {
            modelConfig = buildModelConfig()
            modelConfig?.let { view.showModelConfig(it) }
        }
    }

    override fun onConfirm() {
        uploadImage()
    }

    override fun onCancel() {
        // Clearing the path makes a later uploadImage return at once.
        imagePath = null
        view.finish()
    }

    override fun onReset() {
        imagePath = null
        view.showImagePath("")
        // Returns the view to its initial state with an empty path.
        view.setState(0)
    }

    // ─────────────────────────────────────────────── 文件上传

    open fun uploadImage() {
        // With no path the state stays unchanged and nothing is uploaded.
        if (imagePath.isNullOrEmpty()) return
        view.setState(2)
        coroutine.launch {
            imagePath?.let {
                withContext(Dispatchers.IO) {
                    // A null user id is printed as "null" in the object name.
                    val uid = UserDbHelper.getInstance().cacheRecord?.userId
                    // Null plate gives an empty segment, e.g. uid 42 at 1000 ms yields
                    // "42__1000.mp4"; otherwise the segment is the encoded UTF-8 bytes.
                    val p = plateNum?.toByteArray()?.let { bytes ->
                        ByteStrings.encode(bytes, 0, bytes.size)
                    } ?: ""

                    Log.i("xxxx,", "confirmVideo mPlateNum is $plateNum")
                    val ossPath = "${uid}_${p}_${System.currentTimeMillis()}.mp4"
                    // An empty eTag is treated as a failed upload.
                    val eTag = VideoOssUploader.upload(it, ossPath)
                    // View calls and uploadVideo run back on the main dispatcher.
                    withContext(Dispatchers.Main) {
                        if (eTag.isNotEmpty()) {
                            uploadVideo(ossPath)
                        } else {
                            runDelayedStep()
                        }
                    }
                }
            }
        }
    }

    /**
     * Shows state 3, waits 800 ms, then state 4, suspending the caller meanwhile.
     */
    suspend fun runDelayedStep() {
        view.setState(3)
        delay(800)
        view.setState(4)
    }

    /**
     * Receives the object name built in uploadImage, not the local file path.
     */
    abstract suspend fun uploadVideo(name: String)
}
