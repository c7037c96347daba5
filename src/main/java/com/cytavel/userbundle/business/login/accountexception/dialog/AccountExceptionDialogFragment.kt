/*
 * Builds a two-button account-exception dialog with HMUIDialogHelper from the host activity. The
 * buttons get no click listeners here, so whoever holds the fragment wires them once it has
 * started. Showing runs pending transactions at once, so the fragment is already added when show
 * returns.
 */
package com.cytavel.userbundle.business.login.accountexception.dialog

import android.app.Dialog
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.cytavel.rentcar.R
import com.cytavel.ui.app.dialog.HMUIDialogHelper
import com.cytavel.ui.app.dialog.IDialogContentProvider

class AccountExceptionDialogFragment : DialogFragment() {

    fun showDialog(manager: FragmentManager) {
        show(manager, "AccountExceptionDialog")
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Without an attached activity, the plain DialogFragment dialog is used instead.
        return activity?.let {
            HMUIDialogHelper.Builder04(it)
                .setMessage(it.getString(R.string.user_str_account_exception_title))
                .addButton(IDialogContentProvider.DialogConfig().apply {
                    buttonType = 1
                    title = it.getString(R.string.user_str_account_continue_login_text)
                })
                .addButton(IDialogContentProvider.DialogConfig().apply {
                    buttonType = 0
                    title = it.getString(R.string.user_str_account_use_new_account_text)
                })
                .create()
        } ?: super.onCreateDialog(savedInstanceState)
    }

    override fun show(manager: FragmentManager, tag: String?) {
        // Any exception from showing is swallowed, so no dialog appears and nothing is reported to
        // the caller.
        try {
            super.show(manager, tag)
            manager.executePendingTransactions()
        } catch (e: Exception) {
            // do nothing
        }
    }
}
