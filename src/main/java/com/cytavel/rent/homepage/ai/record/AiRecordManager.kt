/*
 * Singleton that drives one shared AudioStreamRecorder for a hybrid web view and reports outcomes
 * through RecordCallback codes. startRecording either starts the recorder at once or stores a new
 * request built from d.b() with a RecordPermissionCallback. That callback later starts recording
 * on the main thread or shows a settings dialog. Each start first releases the previous session,
 * so a new AudioRecord is created. finishRecording and stopRecording both end by releasing the
 * recorder.
 */
package com.cytavel.rent.homepage.ai.record

import android.Manifest
import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.View
import com.dalbelio.hybrid.IWebView
import com.cytavel.hiubt.HiUbtManager
import com.cytavel.hiubt.event.UbtPointEvent
import com.cytavel.rentcar.R
import com.cytavel.ui.app.dialog.HMUIDialogHelperV2
import com.cytavel.ui.app.dialog.IDialogContentProvider
import com.yanzhenjie.platform.d
import com.yanzhenjie.platform.e

object AiRecordManager {

    /**
     * One recorder instance is reused for every session, and its release() doubles as the reset
     * before each start.
     */
    private val recorder = AudioStreamRecorder()
    /**
     * Keeps the latest request so that a later start or stopRecording can call c() on it before it
     * is replaced.
     */
    private var permissionRequest: d? = null
    private val mainHandler = Handler(Looper.getMainLooper())

    // 回调接口
    interface RecordCallback {
        fun onSuccess(code: Int, msg: String)
        fun onError(code: Int, msg: String)
    }

    /**
     * 检查权限并开始录音
     */
    fun startRecording(context: Context?, view: IWebView?, callback: RecordCallback?) {
        //录音的时候页面可能会销毁  需要做null判断 为空直接return
        if (context == null || view == null) {
            callback?.onError(805, "env not available")
            return
        }
        // When d.a returns true for RECORD_AUDIO, recording starts synchronously on the caller's
        // thread. Otherwise the outcome arrives later in RecordPermissionCallback.
        if (d.a(context, Manifest.permission.RECORD_AUDIO)) {
            startRecorderSafely(context, view, callback)
        } else {
            permissionRequest?.c()
            permissionRequest = d.b()
                .a(context, RecordPermissionCallback(context, view, callback))
        }
    }

    /**
     * 结束录音逻辑
     */
    fun finishRecording(callback: RecordCallback?) {
        // release() also clears the stored callback and web view, so queued chunks are discarded
        // and the old caller gets no further recorder callbacks.
        if (recorder.release()) {
            callback?.onSuccess(200, "")
        } else {
            // 释放失败时再尝试释放一次
            if (recorder.release()) {
                callback?.onSuccess(200, "")
            } else {
                callback?.onError(805, "其它录音失败")
            }
        }
    }

    /**
     * 强制停止
     */
    fun stopRecording() {
        // Unlike finishRecording, this reports nothing to any callback.
        permissionRequest?.c()
        stopRecorder()
    }

    // 权限回调定义
    private class RecordPermissionCallback(
        private val context: Context,
        private val webView: IWebView,
        private val callback: RecordCallback?
    ) : e() {
        override fun onGranted(data: MutableList<String>) {
            super.onGranted(data)
            // The context is checked again because it may have finished while the request was
            // pending.
            runOnMainThread {
                if (isContextAlive(context)) {
                    startRecorderSafely(context, webView, callback)
                } else {
                    //如果上下文崩了 回调给前端环境不可用
                    callback?.onError(805, "env not available")
                }
            }
        }

        override fun onDenied(denied: MutableList<String>, partiGranted: MutableList<String>) {
            super.onDenied(denied, partiGranted)
            // The callback gets 802 before the dialog is attempted, so the web side is told even
            // when no dialog can be shown.
            callback?.onError(802, "未开启麦克风权限,显示权限提醒弹窗")
            showFailureDialog(context)
        }
    }

    // --- Private Helpers ---

    private fun showFailureDialog(context: Context) {
        // The builder needs an Activity that is still showing; any other context skips the dialog
        // silently.
        if (context !is Activity || context.isFinishing || context.isDestroyed) return
        val builder = HMUIDialogHelperV2.BuilderX01(context)
        builder.setIconRes(R.drawable.hmui_button_stroke_bg_normal)
        builder.setTitle(context.getString(R.string.homepage_record_failed_title))
        builder.setMessage(context.getString(R.string.homepage_record_failed_content))
        // Because it is not cancelable, the dialog closes only through its two buttons, and each
        // dismisses it via the clicked view.
        builder.setCancelable(false)
        builder.setIconRes(R.drawable.hmui_dialog_bg)
        val openButton = IDialogContentProvider.DialogConfig().apply {
            title = context.getString(R.string.homepage_to_open)
            buttonType = 0
            clickListener = View.OnClickListener { onOpenSettingsClick(context, it) }
        }
        builder.addButton(openButton)
        val cancelButton = IDialogContentProvider.DialogConfig().apply {
            title = context.getString(R.string.homepage_cancel)
            buttonType = 1
            clickListener = View.OnClickListener { onCancelClick(it) }
        }
        builder.addButton(cancelButton)
        builder.create().show()
    }

    private fun onOpenSettingsClick(context: Context, it: View) {
        HMUIDialogHelperV2.dismiss(it)
        openPermissionSettings(context)
    }

    private fun onCancelClick(it: View) {
        HMUIDialogHelperV2.dismiss(it)
    }

    private fun openPermissionSettings(context: Context) {
        d.a(context)
    }

    /**
     * Tracks the failure under the given event id, sending the exception message or an empty
     * string when it has none.
     */
    private fun reportRecordError(eventId: String, e: Exception) {
        val event = UbtPointEvent(eventId, "home_hybrid_record_ai_guide")
        event.putBusinessInfo("msg", e.message ?: "")
        HiUbtManager.getInstance().trackEvent(event)
    }

    private fun startRecorderSafely(context: Context, webView: IWebView, callback: RecordCallback?) {
        try {
            //确保之前的录音实例不占用
            stopRecorder()
            recorder.start(context, webView, callback)
        } catch (e: IllegalStateException) {
            reportRecordError("ai_guide_recordNow_runtime", e)
            callback?.onError(805, "其它录音失败")
            e.printStackTrace()
        } catch (e: Exception) {
            callback?.onError(805, "其它录音失败")
            reportRecordError("ai_guide_recordNow_other", e)
            e.printStackTrace()
        }
    }

    private fun stopRecorder() {
        recorder.release()
    }

    /**
     * Non-Activity contexts count as alive because they have no finishing or destroyed state to
     * check.
     */
    private fun isContextAlive(context: Context): Boolean {
        return if (context is Activity) {
            !context.isFinishing && !context.isDestroyed
        } else true
    }

    private fun runOnMainThread(action: () -> Unit) {
        // On the main thread the action completes before this returns; from any other thread it is
        // queued on the main Handler.
        if (android.os.Looper.myLooper() == android.os.Looper.getMainLooper()) {
            invokeCallback(action)
        } else {
            mainHandler.post { invokeCallback(action) }
        }
    }

    private fun invokeCallback(action: () -> Unit) {
        action()
    }

}
