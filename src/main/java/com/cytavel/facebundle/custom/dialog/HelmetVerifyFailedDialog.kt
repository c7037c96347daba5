/*
 * Shows a full-screen dialog with an image and two buttons, retry and cancel. Each button
 * dismisses the dialog first and then reports the choice to the listener given to setListener, if
 * there is one. onCreateView inflates and wires the view and keeps it in rootView, so that
 * onActivityCreated can load the image into it with Glide. The image comes from the constructor's
 * URL, or from a built-in default when that URL is null or empty.
 */
package com.cytavel.facebundle.custom.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.cytavel.rentcar.R

class HelmetVerifyFailedDialog(private val imageUrl: String? = null) : BaseFullScreenDialog() {

    private var rootView: View? = null
    /**
     * Stays null until setListener is called; until then, clicks only dismiss the dialog.
     */
    private var listener: HelmetVerifyListener? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(com.cytavel.hellobikeatlas.R.layout.security_dialog_helmet_verify_failed, container, false)
        bindButtons(rootView)
        return rootView
    }

    private fun bindButtons(view: View?) {
        if (view != null) {
            view.findViewById<View>(R.id.tv_face_helmet_retry).setOnClickListener { onRetryClick(it) }
            view.findViewById<View>(R.id.tv_face_helmet_cancel).setOnClickListener { onCancelClick(it) }
        }
    }

    private fun onRetryClick(it: View?) {
        dismiss()
        listener?.onRetry()
    }

    private fun onCancelClick(it: View?) {
        dismiss()
        listener?.onCancel()
    }

    fun setListener(listener: HelmetVerifyListener) {
        this.listener = listener
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // An empty string is treated like null and falls back to the default image.
        val imgUrl = if (imageUrl.isNullOrEmpty()) {
            "https://resource.example/security_helmet_verify_failed.png"
        } else {
            imageUrl
        }
        val imageView = rootView?.findViewById<ImageView>(R.id.iv_helmet_verify_failed)
        if (imageView != null) {
            // RESULT caches the final, transformed image on disk rather than the original
            // download.
            Glide.with(activity).load(imgUrl).diskCacheStrategy(DiskCacheStrategy.RESULT).into(imageView)
        }
    }
}
