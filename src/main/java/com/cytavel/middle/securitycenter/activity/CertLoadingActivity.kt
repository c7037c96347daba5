/*
 * Shows a countdown while VideoUploadingVm uploads a local file for a plate number, then hands the
 * outcome to CertResultActivity. onCreate reads the intent extras and closes at once if the file
 * path or plate number is empty. Otherwise it starts the upload and the countdown, wires the close
 * button, observes the view model's result and records the file path in HelloCache. The countdown
 * timeout and the observed result both end in goToResultPage, which overwrites the cached entry
 * but keeps the file. The exit dialog instead overwrites the entry, deletes the file and posts a
 * CertFinishEvent.
 */
package com.cytavel.middle.securitycenter.activity

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.ViewModelProviders
import com.gyf.barlibrary.ImmersionBar
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.bundlelibrary.util.KeyUtils
import com.cytavel.component.cache.HelloCache
import com.cytavel.component.cache.contract.HelloCacheDataSpace
import com.cytavel.dbbundle.helper.UserDbHelper
import com.cytavel.middle.securitycenter.entity.CertFinishEvent
import com.cytavel.middle.securitycenter.util.DialogUtils
import com.cytavel.middle.securitycenter.vm.VideoUploadingVm
import com.cytavel.publicbundle.log.LogUtils
import com.cytavel.rentcar.R
import org.greenrobot.eventbus.EventBus
import java.io.File

class CertLoadingActivity : BaseActivity() {
    companion object {
        /**
         * Intent extra keys read by parseArg; a caller must put its values under these same
         * strings.
         */
        private const val PARAM_FILE_PATH = "filePath"
        private const val PARAM_PLATE_NUM = "plateNum"
        private const val PARAM_GUIDE_TYPE = "guidetype"

        /** 后台时间限制 */
        private const val PARAM_WAIT_TIME = "waitTime"

        /** 重试间隔 */
        private const val PARAM_INTERVAL_TIME = "intervalTime"
    }

    /**
     * Assigned only by parseArg; because onCreate finishes before any upload when filePath or
     * plateNum is empty, the later !! on both of them holds.
     */
    private var filePath: String? = null
    private var plateNum: String? = null
    private var guideType: String? = null

    override fun getContentView(): Int {
        return com.cytavel.hellobikeatlas.R.layout.activity_cert_loading
    }

    private val uploadingVm by lazy {
        ViewModelProviders.of(this)[VideoUploadingVm::class.java]
    }

    private var dialog: Dialog? = null

    override fun onBackPressed() {
        showExitDialog()
    }

    /**
     * Created with the looper of the thread building the activity (the main thread); it carries
     * the countdown ticks and the deferred finish in goToResultPage.
     */
    private val handler = Handler()

    /**
     * 后台处理的限制时间
     */
    private var waitTime: Int = 10
    /**
     * Seconds between retries, default 3; startUpload copies it into uploadingVm.retryIntervalSec.
     */
    private var intervalTime: Long = 3

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ImmersionBar.with(this)
            .statusBarColor(R.color.sc_common_color_000000)
            .fitsSystemWindows(true)
            .init()
        // Must run first, since the emptiness check and every later step read the fields it fills.
        parseArg()
        if (TextUtils.isEmpty(filePath) || TextUtils.isEmpty(plateNum)) {
            finish()
            return
        }
        startUpload()
        bindCloseButton()
        observeUploadState()
        cacheUploadFile()
    }

    /**
     * Builds the key as user id + "_" + KeyUtils.toKey(plateNum): user "42" with a key "K" gives
     * "42_K". The path goes into the risk-control space under that key. Nothing is stored when no
     * current user id is available.
     */
    private fun cacheUploadFile() {
        val userCacheCert = UserDbHelper.getInstance().getCurrentUser()
        var validUserId = userCacheCert?.getUserId().orEmpty()
        if (TextUtils.isEmpty(validUserId) || TextUtils.isEmpty(plateNum) || TextUtils.isEmpty(filePath)) {
            return
        }
        validUserId += "_" + KeyUtils.toKey(plateNum)
        HelloCache.putString(
            validUserId,
            HelloCacheDataSpace.HelloCacheDataSpaceRiskControl,
            filePath!!
        )
    }

    /**
     * Rebuilds the same key as cacheUploadFile and overwrites that entry with an empty string.
     * Only with needDeleteFile true does it also remove the file at filePath, if present.
     * goToResultPage passes false; the exit dialog's confirm passes true.
     */
    private fun clearUploadCache(needDeleteFile: Boolean) {
        val userCacheCert = UserDbHelper.getInstance().getCurrentUser()
        var validUserId = userCacheCert?.getUserId().orEmpty()
        if (TextUtils.isEmpty(validUserId) || TextUtils.isEmpty(plateNum) || TextUtils.isEmpty(filePath)) {
            return
        }
        validUserId += "_" + KeyUtils.toKey(plateNum)
        HelloCache.putString(
            validUserId,
            HelloCacheDataSpace.HelloCacheDataSpaceRiskControl,
            ""
        )

        if (needDeleteFile) {
            val preFile = File(filePath)
            if (preFile.exists()) {
                preFile.delete()
            }
        }

    }

    /**
     * Each tick shows waitTime, then reschedules itself one second later while waitTime > 0; the
     * decrement runs after that check. With waitTime 10 the title reads 10s, 9s … 0s over about
     * ten seconds. The 0s tick sets uploadingVm.stopped and opens the result page with code "997",
     * leaving waitTime at -1.
     */
    private val countdownTask = object : Runnable {
        override fun run() {
            findViewById<TextView>(R.id.cert_title_txt).text =
                "上传中请等待（" + waitTime + "s" + "）..."
            if (waitTime > 0) {
                handler.postDelayed(this, 1000)
            } else {
                uploadingVm.stopped = true
                goToResultPage(
                    false,
                    getString(R.string.sc_cert_upload_timeout),
                    "997"
                )
            }
            waitTime--
        }
    }

    private fun observeUploadState() {
        // Only results with finish set act; other emissions are ignored. The countdown is removed
        // after the result page launches, so no timeout tick follows it.
        uploadingVm.resultLiveData.observe(this, {
            if (it.finish) {
                goToResultPage(it.success, it.title, it.code, it.msg)
                stopCountdown()
            }
        })
    }

    /**
     * message defaults to null, which is what the timeout path passes.
     */
    private fun goToResultPage(success: Boolean, title: String?, code: String, message: String? = null) {
        clearUploadCache(false)
        LogUtils.logWarningWithTag("xxxx,okhttp/", "goToResultPage/message=" + message)
        val intent = Intent()
        intent.setClass(this, CertResultActivity::class.java)
        intent.putExtra("success", success)
        intent.putExtra("title", title)
        intent.putExtra("message", message)
        intent.putExtra("code", code)
        startActivity(intent)
        // finish is posted rather than called directly, so it runs on a later handler turn, after
        // this call and the caller's remaining steps (such as stopCountdown in the observer)
        // finish.
        handler.post {
            finish()
        }
    }

    private fun startUpload() {
        // With a non-positive waitTime, no countdown is posted and the title shows a no-timeout
        // tip instead. Only the view model's own result then leaves the screen.
        if (waitTime > 0) {
            handler.post(countdownTask)
        } else {
            findViewById<TextView>(R.id.cert_title_txt).text =
                getString(R.string.sc_cert_upload_no_timeout_tip)
        }
        uploadingVm.retryIntervalSec = intervalTime
        // A missing guide type is passed as "".
        uploadingVm.uploadFile(this, filePath!!, plateNum!!, guideType ?: "")
    }

    private fun bindCloseButton() {
        findViewById<ImageView>(R.id.cert_close_iv).setOnClickListener {
            showExitDialog()
        }
    }

    private fun parseArg() {
        filePath = intent.getStringExtra(PARAM_FILE_PATH)
        plateNum = intent.getStringExtra(PARAM_PLATE_NUM)
        guideType = intent.getStringExtra(PARAM_GUIDE_TYPE)
        waitTime = intent.getIntExtra(PARAM_WAIT_TIME, 10)
        intervalTime = intent.getLongExtra(PARAM_INTERVAL_TIME, 3L)
    }

    override fun onDestroy() {
        super.onDestroy()
        if (dialog?.isShowing == true) {
            dialog?.dismiss()
        }
        dialog = null
        // Removes any pending tick so the countdown cannot touch this activity's views after
        // destruction.
        stopCountdown()
        ImmersionBar.with(this).destroy()
    }

    private fun stopCountdown() {
        handler.removeCallbacks(countdownTask)
    }

    private fun showExitDialog() {
        // Built once and reused. On confirm it deletes the file, passes CertFinishEvent(false,
        // "999") to EventBus, then finishes.
        if (dialog == null) {
            dialog = DialogUtils.createConfirmDialog(
                this,
                getString(R.string.sc_cert_exit_dialog_title),
                getString(R.string.sc_cert_exit_dialog_msg),
                getString(R.string.sc_common_dialog_cancel),
                getString(R.string.sc_common_dialog_confirm),
                true,
                null
            ) {
                clearUploadCache(true)
                EventBus.getDefault().post(CertFinishEvent(false, "999"))
                finish()
            }
        }
        // Shows only when not already showing, so repeated back presses or close taps reuse one
        // visible dialog.
        if (dialog?.isShowing == false) {
            dialog?.show()
        }
    }
}
