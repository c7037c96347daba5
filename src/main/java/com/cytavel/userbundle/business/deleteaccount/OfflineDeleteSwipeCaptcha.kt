/*
 * Runs a swipe-captcha check for offline account deletion on top of a host FragmentActivity.
 * showSwipeCaptcha stores the number, shows a loading dialog and has SlideCaptchaLoader fetch
 * images in the shared coroutine scope. On success it shows one reused SwipeCaptchaDialogFragment,
 * and on failure it reports the error and closes the captcha. Refresh and retry reload through
 * showSwipeCaptcha with the stored number, and the activity's ON_DESTROY cancels pending loads.
 */
package com.cytavel.userbundle.business.deleteaccount

import android.graphics.Bitmap
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import com.cytavel.bundlelibrary.coroutine.JobCoroutineScope
import com.cytavel.rentcar.R
import com.cytavel.swipecaptcha.view.SwipeCaptchaView
import com.cytavel.ui.app.dialog.HMUILoadingDialog
import com.cytavel.userbundle.business.deleteaccount.callback.DeleteAccountCallback
import com.cytavel.userbundle.business.deleteaccount.utils.CaptchaImageUtils
import com.cytavel.userbundle.business.deleteaccount.utils.SlideCaptchaLoader
import com.cytavel.userbundle.business.login.swipecaptcha.view.SwipeCaptchaDialogFragment

class OfflineDeleteSwipeCaptcha @JvmOverloads constructor(
    private val mActivity: FragmentActivity,
    private val fingerPrintHash: String? = null
) : LifecycleObserver {
    /**
     * Scope handed to SlideCaptchaLoader. cancelRequest cancels its child jobs.
     */
    private val coroutine by lazy { JobCoroutineScope() }

    /**
     * One fragment instance serves every load, refresh and retry.
     */
    private val swipeCaptchaFragment by lazy {
        SwipeCaptchaDialogFragment()
    }

    private val loadingDialog by lazy {
        HMUILoadingDialog.Builder(mActivity).build().apply {
            setCanceledOnTouchOutside(false)
            setCancelable(true)
        }
    }

    /**
     * Last number passed to showSwipeCaptcha, reused by refreshCaptcha and retryCaptcha.
     */
    private var mobile: String? = null

    init {
        mActivity.lifecycle.addObserver(this)
    }

    private fun showLoading() {
        if (CaptchaImageUtils.isActivityAlive(mActivity)) return
        if (!loadingDialog.isShowing) {
            loadingDialog.show()
        }
    }

    private fun hideLoading() {
        if (CaptchaImageUtils.isActivityAlive(mActivity)) return
        if (loadingDialog.isShowing) {
            loadingDialog.dismiss()
        }
    }

    fun dismissCaptcha() {
        if (CaptchaImageUtils.isActivityAlive(mActivity)) return
        if (swipeCaptchaFragment.isAdded) {
            swipeCaptchaFragment.dismiss()
        }
    }

    /**
     * Forwards the view's result to onVerified only while the network is connected. Otherwise it
     * reports code 2000 with an empty message and closes the loading dialog and the captcha.
     */
    private fun handleNetworkResult(result: Int, listener: DeleteAccountCallback?) {
        if (CaptchaImageUtils.isNetworkConnected(mActivity)) {
            listener?.onVerified(result)
        } else {
            listener?.onError(2000, "")
            hideLoading()
            dismissCaptcha()
        }
    }

    private fun showSwipeCaptchaDialog(
        bgBitmap: Bitmap,
        swipeBitmap: Bitmap,
        index: Int,
        source: Int,
        listener: DeleteAccountCallback?
    ) {
        if (CaptchaImageUtils.isActivityAlive(mActivity)) return
        // An observer added to an already started fragment gets ON_START at once, so a refresh on
        // the open dialog applies new images immediately. On first load, the observer runs when
        // show() starts the fragment.
        swipeCaptchaFragment.lifecycle.addObserver(object : LifecycleEventObserver {
            override fun onStateChanged(lifecycleOwner: LifecycleOwner, event: Lifecycle.Event) {
                if (event == Lifecycle.Event.ON_START) {
                    // The dialog and its captcha view exist only once the fragment has started
                    swipeCaptchaFragment.dialog?.apply {
                        setCanceledOnTouchOutside(false)
                        setCancelable(false)
                        val swipeCaptchaView = findViewById<SwipeCaptchaView>(R.id.swipeCaptchaView) ?: return
                        if (CaptchaImageUtils.isActivityAlive(mActivity)) return
                        swipeCaptchaView.setBitmap(swipeBitmap, bgBitmap)
                        // 生成滑块验证码
                        swipeCaptchaView.createCaptcha(index)
                        // Each Int result from the view goes through handleNetworkResult, and the
                        // second argument is ignored.
                        swipeCaptchaView.setOnCaptchaCallback { result, _ ->
                            handleNetworkResult(result, listener)
                        }
                        // Refresh reloads with this dialog's source, whereas retryCaptcha falls
                        // back to 3.
                        swipeCaptchaView.setOnRefreshClickListener {
                            refreshCaptcha(source, listener)
                        }
                    }
                }
            }
        })
        // Skipping show() when the fragment is already added keeps it from being added twice on
        // refresh or retry.
        if (!swipeCaptchaFragment.isAdded) {
            swipeCaptchaFragment.show(mActivity.supportFragmentManager)
        }
    }

    /**
     * A retry always uses the default source 3, even if the last showSwipeCaptcha() passed another.
     */
    private fun retryCaptcha(listener: DeleteAccountCallback?) {
        showSwipeCaptcha(mobile, callback = listener)
    }

    private fun refreshCaptcha(source: Int, listener: DeleteAccountCallback?) {
        showSwipeCaptcha(mobile, listener, source)
    }

    /**
     * scenes goes to the loader and becomes the dialog's refresh source. For example, scenes 5
     * loads with 5 and every refresh reloads with 5.
     */
    fun showSwipeCaptcha(
        mobile: String?,
        callback: DeleteAccountCallback?,
        scenes: Int = 3
    ) {
        if (CaptchaImageUtils.isActivityAlive(mActivity)) return
        this.mobile = mobile
        showLoading()
        SlideCaptchaLoader.loadCaptcha(
            mActivity, coroutine, mobile, scenes
        ,{ bgBitmap, swipeBitmap, index ->
                if (CaptchaImageUtils.isActivityAlive(mActivity)) return@loadCaptcha
                hideLoading()
                showSwipeCaptchaDialog(bgBitmap, swipeBitmap, index, scenes, callback)
            }, { code, errorMsg ->
                if (CaptchaImageUtils.isActivityAlive(mActivity)) return@loadCaptcha
                // Also closes any dialog still open from an earlier load.
                hideLoading()
                callback?.onError(code, errorMsg)
                dismissCaptcha()
            })
    }

    /**
     * Nothing happens, retry included, when the dialog or its captcha view is absent. A blank
     * message leaves the view's error display untouched.
     */
    fun showCaptchaError(retry: Boolean, errorMsg: String, callback: DeleteAccountCallback?) {
        swipeCaptchaFragment.dialog?.apply {
            val swipeCaptchaView = findViewById<SwipeCaptchaView>(R.id.swipeCaptchaView)
            swipeCaptchaView ?: return

            if (errorMsg.isNotBlank()) {
                swipeCaptchaView.showErrorView(errorMsg)
            }
            if (retry) {
                retryCaptcha(callback)
            }
        }

    }

    /**
     * Fires on the activity's ON_DESTROY because init registered this object with the activity
     * lifecycle.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun cancelRequest() {
        coroutine.cancelChildren()
    }

}
