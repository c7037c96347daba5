/*
 * Shows a progress dialog while the UC kernel and, when needed, the dynamic video module are made
 * ready, then opens the mini app through Mriver and closes itself. onCreate either starts the UC
 * load or goes straight to startNext. startNext installs the video module if it is missing, and
 * startApp adds flags to the launch bundle, reports the launch and hands off. When both downloads
 * run, UC progress fills the first half of the bar and the video install fills the second. A
 * failed UC load continues without UC for white-listed apps, falls back to H5, or shows a network
 * error.
 */
package com.cytavel.bifrost.loading

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.blankj.utilcode.util.ThreadUtils
import com.cytavel.bifrost.fallback.H5FallbackPolicy
import com.cytavel.bifrost.fallback.H5FallbackReason
import com.cytavel.bifrost.uc.UCCode
import com.cytavel.bifrost.uc.UCConfigUtils
import com.cytavel.bifrost.uc.UCInitTime
import com.cytavel.bifrost.uc.UCInitType
import com.cytavel.bifrost.uc.UCManager
import com.cytavel.bifrost.utils.BifrostDynamic
import com.cytavel.bifrost.utils.BifrostUbtUtils
import com.cytavel.bifrost.utils.TinyAppUtils
import com.cytavel.filedownload.library_filedownload.demand.BaseProgressFragment
import com.mpaas.mriver.api.integration.Mriver

/**
 * desc 显示下载页面的Activity
 */
class BifrostLoadingActivity : AppCompatActivity() {

    /**
     * Created on first use in onCreate; its dismiss listener finishes the activity, so closing the
     * dialog ends the whole flow.
     */
    private val progressFragment by lazy {
        BaseProgressFragment()
    }

    companion object {
        const val TAG = "BifrostLoadingActivity"
        const val KEY_APP_ID = "appId"
        const val KEY_BUNDLE = "bundle"

        /**
         * The two extras are read back by getAppId and startApp; NEW_TASK is added because
         * starting an activity from a non-Activity context requires it.
         */
        fun startLoadingActivity(context: Context, appId: String?, bundle: Bundle) {
            val intent = Intent(context, BifrostLoadingActivity::class.java)
            intent.putExtra(KEY_APP_ID, appId)
            intent.putExtra(KEY_BUNDLE, bundle)
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (intent == null) {
            finish()
            return
        }

        progressFragment.show(supportFragmentManager, "DownloadTestFragment")
        progressFragment.setDismissListener {
            finish()
        }

        // The UC download path runs only when the UC library is not loaded yet and the config
        // enables it; otherwise the flow goes directly to the video check.
        if (!UCManager.isUCSoLoaded() && UCConfigUtils.usHBDownload) {
            val appID = getAppId()
            val time = System.currentTimeMillis()

            UCManager.startApp(this, object : UCManager.Callback {

                private var max = 0
                // Read once when the callback is created, so the halving below stays fixed for the
                // whole UC download.
                private var iNeedsDynamicVideo = isNeedDownVideo()

                override fun onProgress(progress: Int) {
                    UCManager.log("onProgress: $progress iNeedsDynamicVideo $iNeedsDynamicVideo")
                    if (isFinishing) {
                        return
                    }
                    // Keeps the highest value seen, capped at 100, so the bar never moves back:
                    // reports 40, 30, 120 show 40%, 40%, 100%, or 20%, 20%, 50% when the video
                    // module still has to download.
                    if (progress > max) {
                        max = progress
                    }
                    max = max.coerceAtMost(100)
                    var p = max
                    if (iNeedsDynamicVideo) {
                        p /= 2
                    }
                    progressFragment.setStatus("$p%")
                }

                override fun onResult(result: Boolean, type: UCInitType, code: UCCode) {
                    // Results that arrive after the activity has started finishing are ignored.
                    if (isFinishing) {
                        return
                    }

                    BifrostUbtUtils.mPaaSUCInit(result, UCInitTime.MINI_APP_OPEN.code, true,
                            type.code, System.currentTimeMillis() - time, code.code, appID)

                    if (result) {
                        startNext(false)
                    } else {
                        // UC加载失败，判断是否有白名单
                        if (UCManager.getIsUseUC(appID) && UCConfigUtils.failWhiteList.contains(appID)) {
                            // Continuing this way makes startApp put ignoreUC into the launch
                            // bundle.
                            startNext(true)
                        } else if (H5FallbackPolicy.performFallback(this@BifrostLoadingActivity, appID,
                                        intent.getBundleExtra("bundle"),
                                        H5FallbackReason.UC_LOAD_FAIL,
                                        "type=${type.code},code=${code.code}")) {
                            // When performFallback returns true, the loading screen closes without
                            // calling startApp; when it returns false, the dialog shows its
                            // network error state and stays open.
                            progressFragment.dismissAllowingStateLoss()
                            finish()
                        } else {
                            progressFragment.showNetworkError()
                        }
                    }
                }
            })
        } else {
            startNext(false)
        }
    }

    /**
     * Evaluated again in startNext after the UC step, so an install that completed in the meantime
     * is taken into account.
     */
    private fun isNeedDownVideo() = !BifrostDynamic.isDynamicVideoSuccess(this, getAppId())

    private fun getAppId(): String {
        val appId = intent.getStringExtra(KEY_APP_ID)
        return appId ?: ""
    }

    private fun startNext(ignoreUC: Boolean = false) {

        if (isNeedDownVideo()) {
            UCManager.log("startNext isDynamicVideoModule")

            BifrostDynamic.installDynamicVideoModule(this, object : BifrostDynamic.InstallCallback() {

                private var max = 0

                override fun onProgress(progress: Int) {
                    UCManager.log("onProgress: $progress")
                    if (isFinishing) {
                        return
                    }
                    // Maps install progress into the upper half: 0 shows 50%, 60 shows 80%, 100
                    // shows 100%; the running maximum keeps the bar from dropping.
                    var p = progress / 2 + 50
                    if (p > max) {
                        max = p
                    }
                    p = max.coerceAtMost(100)
                    progressFragment.setStatus("$p%")
                }

                override fun onResult(result: Boolean) {
                    if (isFinishing) {
                        return
                    }
                    if (result) {
                        startApp(ignoreUC)
                    } else {
                        progressFragment.showNetworkError()
                    }
                }
            })
        } else {
            startApp(ignoreUC)
        }
    }

    private fun startApp(ignoreUC: Boolean = false) {
        val appId = getAppId()
        val bundle = intent.getBundleExtra(KEY_BUNDLE)
        // A missing bundle skips these flags and is passed to Mriver as null.
        bundle?.putBoolean("closeAllActivityAnimation", true)

        val preloadTime = UCManager.getPreloadTime()
        BifrostUbtUtils.startH5AppUbt(appId, bundle, UCManager.getIsUseUC(appId),
                UCManager.isUCSoLoaded(), preloadTime != null, preloadTime)

        // The flag is stored as the string "true", not as a boolean.
        if (ignoreUC) {
            bundle?.putString("ignoreUC", "true")
        }
        // When checkAndSetBundleForDev returns true, the launch is delayed by 2000 ms on the UI
        // thread; otherwise it starts at once.
        if (bundle != null && TinyAppUtils.checkAndSetBundleForDev(appId, bundle)) {
            ThreadUtils.runOnUiThreadDelayed({
                Mriver.startApp(this@BifrostLoadingActivity, appId, bundle)
                dismiss()
            }, 2000)
        } else {
            Mriver.startApp(this@BifrostLoadingActivity, appId, bundle)
            dismiss()
        }
    }

    private fun dismiss() {
        // finish runs on the UI thread 500 ms after Mriver.startApp has been called.
        ThreadUtils.runOnUiThreadDelayed({
            finish()
        }, 500)
    }
}
