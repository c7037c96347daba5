package com.cytavel.swipecaptchaimpl

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import com.cytavel.bundlelibrary.coroutine.JobCoroutineScope
import com.cytavel.gateway.ApiGateway
import com.cytavel.gateway.enviroment.BizTypeEnum
import com.cytavel.rentcar.R
import com.cytavel.swipecaptcha.view.SwipeCaptchaView
import com.cytavel.swipecaptchaimpl.listener.OnSwipeCaptchaListener
import com.cytavel.swipecaptchaimpl.listener.OnSwipeCaptchaListenerV2
import com.cytavel.swipecaptchaimpl.net.SwipeCaptchaNetClient
import com.cytavel.swipecaptchaimpl.utils.SwipeCaptchaHelper
import com.cytavel.swipecaptchaimpl.view.SwipeCaptchaDialogFragment

/**
 * The risk-control slide captcha on a screen: fetches a picture for this device ([fingerprint]),
 * shows it in a dialog, checks the slide with the server and tells the listener; a failed slide
 * gets a new picture, closing the dialog fails with 2001.
 */
class HelloSwipeCaptcha(private val activity: FragmentActivity, private val fingerprint: String?) {
    private val coroutine = JobCoroutineScope()
    private var dialog: SwipeCaptchaDialogFragment? = null
    /** The server's id of the last checked slide (the proof a later request carries). */
    private var validateId: String? = null

    init {
        SwipeCaptchaNetClient.initEnv(ApiGateway.getInstance().getRetrofit(BizTypeEnum.PLATFORM.bizType))
    }

    /** Shows the captcha for the signed-in user ([token], null when signed out). */
    fun show(token: String?, listener: OnSwipeCaptchaListener) {
        SwipeCaptchaHelper.getSwipeCaptcha(activity, coroutine, null, fingerprint, { bg, slice, offsetY ->
            val fragment = dialog ?: SwipeCaptchaDialogFragment().also {
                dialog = it
                it.setOnSwipeCaptchListener(object : OnSwipeCaptchaListener {
                    override fun onSuccess() {
                        listener.onSuccess()
                    }

                    override fun onFail(code: Int, msg: String?) {
                        dialog = null
                        listener.onFail(code, msg)
                    }
                })
            }
            bind(fragment, bg, slice, offsetY, token, listener)
            if (!fragment.isAdded) {
                fragment.show(activity.supportFragmentManager)
            }
        }, { code, msg ->
            listener.onFail(code, msg)
        })
    }

    /** Shows the captcha for a signed-out user; the result comes with the slide's validateId. */
    fun showPositiveV2(listener: OnSwipeCaptchaListenerV2) {
        show(null, object : OnSwipeCaptchaListener {
            override fun onSuccess() {
                listener.onSuccess(validateId)
            }

            override fun onFail(code: Int, msg: String?) {
                listener.onFail(code, msg, validateId)
            }
        })
    }

    private fun bind(fragment: SwipeCaptchaDialogFragment, bg: android.graphics.Bitmap, slice: android.graphics.Bitmap,
                     offsetY: Int, token: String?, listener: OnSwipeCaptchaListener) {
        val setUp = { view: SwipeCaptchaView ->
            view.setBitmap(slice, bg)
            view.createCaptcha(offsetY)
            view.setOnRefreshClickListener { show(token, listener) }
            view.setOnCaptchaCallback { offset, _ ->
                SwipeCaptchaHelper.checkSwipeCaptcha(activity, coroutine, null, fingerprint, offset, { id ->
                    validateId = id
                    fragment.dismissAllowingStateLoss()
                    dialog = null
                    listener.onSuccess()
                }, { _, msg, id ->
                    validateId = id
                    view.showErrorView(if (msg.isNullOrEmpty()) activity.getString(R.string.swipe_captcha_check_error) else msg)
                    show(token, listener)
                })
            }
        }
        val shown = fragment.dialog?.findViewById<SwipeCaptchaView>(R.id.swipeCaptchaView)
        if (shown != null) {
            setUp(shown)
            return
        }
        fragment.lifecycle.addObserver(object : LifecycleEventObserver {
            override fun onStateChanged(source: androidx.lifecycle.LifecycleOwner, event: Lifecycle.Event) {
                if (event == Lifecycle.Event.ON_START) {
                    fragment.lifecycle.removeObserver(this)
                    fragment.dialog?.findViewById<SwipeCaptchaView>(R.id.swipeCaptchaView)?.let(setUp)
                }
            }
        })
    }
}
