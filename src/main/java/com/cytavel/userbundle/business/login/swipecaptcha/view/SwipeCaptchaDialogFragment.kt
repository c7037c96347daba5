/*
 * Shows a swipe-captcha layout as a no-title dialog fragment. onCreate applies the dialog style,
 * and onCreateView inflates the layout. onViewCreated stores the view in rootView,
 * onActivityCreated wires the close area to dismiss, and every onStart resizes the window.
 * show(manager) adds the fragment under a fixed tag and runs pending transactions at once, so the
 * fragment is attached by the time show returns.
 */
package com.cytavel.userbundle.business.login.swipecaptcha.view

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.cytavel.hellobikeatlas.R as AtlasR
import com.cytavel.rentcar.R

class SwipeCaptchaDialogFragment : DialogFragment() {

    /**
     * Assigned only in onViewCreated, so reading it before the view exists throws
     * UninitializedPropertyAccessException.
     */
    lateinit var rootView: View
        private set

    /**
     * The dialog stays open on outside taps. Zero decor padding plus MATCH_PARENT width lets the
     * content span the full window width, with its height wrapping the content.
     */
    private fun initDialog() {
        // 点击 dialog 以外的地方不关闭
        dialog?.setCanceledOnTouchOutside(false)
        dialog?.let {
            it.window?.run {
                decorView.setPadding(0, 0, 0, 0)
                setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                setGravity(Gravity.CENTER)
            }
        }
    }

    override fun onStart() {
        super.onStart()
        initDialog()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.swipeCaptchaDialog)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(
            AtlasR.layout.user_view_swipe_captcha,
            container
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        this.rootView = view
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        (view?.findViewById<View>(R.id.swipeDialogCloseRl) as RelativeLayout).setOnClickListener {
            // Skips dismiss when the fragment is no longer attached to its host.
            if (isAdded) {
                dismiss()
            }
        }
    }

    fun show(manager: FragmentManager) {
        show(
            manager,
            "swipeCaptchaDialog"
        )
    }

    override fun show(
        manager: FragmentManager,
        tag: String?
    ) {
        try {
            super.show(
                manager,
                tag
            )
            // Commits the add transaction synchronously instead of waiting for the next main-loop
            // pass.
            manager.executePendingTransactions()
        } catch (e: Exception) {
        }
    }
}
