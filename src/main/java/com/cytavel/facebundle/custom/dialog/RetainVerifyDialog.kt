/*
 * Shows a full-screen dialog with two buttons. A click on either button dismisses the dialog and
 * then calls onVerify or onStillRetry on the listener given to setListener. With no listener set,
 * either button only closes the dialog.
 */
package com.cytavel.facebundle.custom.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.cytavel.rentcar.R

class RetainVerifyDialog: BaseFullScreenDialog() {

    /**
     * Null until setListener is called; a later call replaces the earlier listener.
     */
    private var listener: RetainDialogListener? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(com.cytavel.hellobikeatlas.R.layout.security_dialog_retain_verify, container, false)
        bindButtons(rootView)
        return rootView
    }

    private fun bindButtons(rootView: View?) {
        if (rootView != null) {
            rootView.findViewById<View>(R.id.tv_out_verify).setOnClickListener { onVerifyClick(it) }
            rootView.findViewById<View>(R.id.tv_out_still_retry).setOnClickListener { onStillRetryClick(it) }
        }
    }

    private fun onVerifyClick(it: View?) {
        dismiss()
        listener?.onVerify()
    }

    private fun onStillRetryClick(it: View?) {
        dismiss()
        listener?.onStillRetry()
    }

    fun setListener(listener: RetainDialogListener) {
        this.listener = listener
    }

}
