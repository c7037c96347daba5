/*
 * A frame overlay that switches between a loading state, an error state with a reload action, and
 * hidden. loading, loadError and hide each set status and call refresh, which shows or hides the
 * child views for that state. The error layout lives in a ViewStub that is inflated only on the
 * first error; later errors reuse the views already inflated. Tapping the reload text calls
 * reloadCallback.
 */
package com.cytavel.userbundle.business.mev2.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.cytavel.imageloader.ImageLoader2
import com.cytavel.rentcar.R
import com.cytavel.ui.view.ext.hideView
import com.cytavel.ui.view.ext.showView
import com.cytavel.userbundle.widget.SafeLottieAnimationView

/**
 * Only the (Context, AttributeSet) constructor is declared, so creation needs an AttributeSet, as
 * in layout inflation.
 */
class ErrorOrLoadingView : FrameLayout {

    var vgContainer: ViewGroup? = null

    private var lottieLoadingView: SafeLottieAnimationView? = null

    private var loadTitleTv: TextView? = null

    /**
     * Stays null until the first error state; a non-null value marks the stub as already inflated.
     */
    private var errorInfoView: ViewStub? = null
    /**
     * Read at click time, so it can be set or replaced after the error views exist.
     */
    var reloadCallback: (() -> Unit)? = null

    companion object {
        private const val LOADING_STATUS = 1
        private const val ERROR_STATUS = 2
        private const val HIDE_STATUS = 3
        private const val ERROR_IMG_URL = "https://cdn.example/user_medal_icon_ranking_net_error.webp"
    }

    /**
     * refresh is not called in the constructor, so child visibility comes from the layout until
     * one of the state methods runs.
     */
    private var status = LOADING_STATUS

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet) {
        LayoutInflater.from(context)
            .inflate(R.layout.user_me_v2_error_loading, this, true)
        lottieLoadingView = findViewById(R.id.lottieLoadingView)
        loadTitleTv = findViewById(R.id.loadTitleTv)
        vgContainer = findViewById(R.id.vgContainer)
    }

    private fun handleErrorIv() {
        (rootView?.findViewById<ImageView>(R.id.errorIv))?.let {
            ImageLoader2.loadImage(ERROR_IMG_URL, it)
        }
    }

    private fun refresh() {
        when (status) {
            LOADING_STATUS -> {
                this.showView()
                lottieLoadingView?.showView()
                loadTitleTv?.showView()
                errorInfoView?.hideView()
            }
            ERROR_STATUS -> {
                this.showView()
                lottieLoadingView?.hideView()
                loadTitleTv?.hideView()
                if (errorInfoView == null) {
                    errorInfoView = findViewById(R.id.errorInfoView)
                    errorInfoView?.inflate()
                    findViewById<ViewGroup>(R.id.errorLayout)
                    handleErrorIv()
                    (findViewById<TextView>(R.id.reloadTv))?.let {
                        it.setOnClickListener {
                            reloadCallback?.invoke()
                        }
                    }
                }
                errorInfoView?.showView()
            }
            HIDE_STATUS -> {
                // Only this container is hidden; child visibility is left as it was, and the next
                // loading or loadError sets it again.
                this.hideView()
            }
        }
    }

    fun loading() {
        status = LOADING_STATUS
        refresh()
    }

    fun loadError() {
        status = ERROR_STATUS
        refresh()
    }

    fun hide() {
        status = HIDE_STATUS
        refresh()
    }

}
