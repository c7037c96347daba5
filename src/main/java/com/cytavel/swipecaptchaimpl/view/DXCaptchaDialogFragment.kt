/*
 * Shows a full-width, centered dialog that hosts the DX captcha layout. showDXCaptcha stores the
 * listener and captcha id, then shows the dialog. Later, the close button dismisses it and reports
 * failure code 2001 to that listener. onCreate sets the style and onViewCreated keeps the inflated
 * view for getRootView. onActivityCreated wires the close button and WebView debugging, and
 * onStart sizes the window once the dialog exists.
 */
package com.cytavel.swipecaptchaimpl.view

import android.content.pm.ApplicationInfo
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.RelativeLayout
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.cytavel.rentcar.R
import com.cytavel.swipecaptchaimpl.listener.OnSwipeCaptchaListener

class DXCaptchaDialogFragment : DialogFragment() {

    private var listener: OnSwipeCaptchaListener? = null
    private var captchaId: String? = null
    private lateinit var rootView: View

    private fun initDialog() {
        dialog?.setCanceledOnTouchOutside(false)
        dialog?.window?.apply {
            decorView.setPadding(0,0,0,0)
            setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            setGravity(Gravity.CENTER)
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The !! throws if the view is absent or lacks rl_dx_close. isAdded keeps a late click
        // from dismissing and reporting for a fragment no longer attached.
        view?.findViewById<RelativeLayout>(R.id.rl_dx_close)!!.setOnClickListener {
            if (isAdded) {
                dismiss()
                listener?.onFail(2001,"")
            }
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Creates and immediately destroys a throwaway WebView before changing the static
            // WebView debugging setting.
            val webView = WebView(requireContext())
            webView.destroy()
            // The setting follows the app's debuggable flag: with FLAG_DEBUGGABLE set the AND is
            // non-zero and debugging is enabled, otherwise it is disabled.
            val debuggable = (requireContext().applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0
            WebView.setWebContentsDebuggingEnabled(debuggable)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setStyle has to run before the dialog is created, which happens after onCreate.
        setStyle(STYLE_NO_TITLE, R.style.swipeCaptchaDialog)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(com.cytavel.hellobikeatlas.R.layout.hello_view_dx_captcha, container)
    }

    override fun onStart() {
        super.onStart()
        // The dialog window exists by onStart, so the width, gravity and cleared padding are
        // applied here.
        initDialog()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        rootView = view
    }

    /**
     * Throws UninitializedPropertyAccessException if called before onViewCreated has assigned
     * rootView.
     */
    fun getRootView() = rootView

    override fun show(manager: FragmentManager, tag: String?) {
        try {
            super.show(manager, tag)
            // Carries out the add at once instead of on a later frame. Any exception from this
            // step or from super.show is swallowed, so the caller gets no signal when nothing is
            // shown.
            manager.executePendingTransactions()
        } catch (e: Exception) {

        }
    }

    fun showDXCaptcha(manager: FragmentManager,captchaId :String,listener:OnSwipeCaptchaListener?){
        this.listener=listener
        this.captchaId=captchaId
        show(manager,"DXCaptchaDialog")
    }
}
