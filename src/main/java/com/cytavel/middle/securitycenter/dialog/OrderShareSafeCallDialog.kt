/*
 * Shows a bottom-sheet dialog with one button. Tapping it dismisses the sheet and opens
 * CallPoliceDialog over the host activity. Confirming there starts a phone call through Anko's
 * makeCall with a fixed number, and cancelling does nothing.
 */
package com.cytavel.middle.securitycenter.dialog

import android.os.Bundle
import android.view.View
import com.cytavel.hellobikeatlas.R
import com.cytavel.middle.securitycenter.view.CallPoliceDialog
import kotlinx.android.synthetic.main.dialog_sc_order_share_safe_call.*
import org.jetbrains.anko.makeCall

class OrderShareSafeCallDialog : SCBaseDialog() {
    companion object {
    }

    override fun getLayoutId(): Int = R.layout.dialog_sc_order_share_safe_call

    override fun isBottomSheet(): Boolean = true

    override fun getTheme(): Int = com.cytavel.rentcar.R.style.sc_dialog_theme

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        tvClose.setOnClickListener { onSafeCallClick(it) }
    }

    /**
     * The sheet is dismissed first, so only the confirmation dialog stays on screen. The host
     * activity is still fetched later, when the confirm callback runs.
     */
    private fun onSafeCallClick(view: View) {
        dismiss()
        CallPoliceDialog(requireHostActivity(), object : CallPoliceDialog.CallPoliceListener {
            override fun onCancel() {

            }

            override fun onConfirm() {
                // makeCall builds a call intent for the host activity to the number given here.
                requireHostActivity().makeCall("02100000000")
            }
        }).show()
    }
}
