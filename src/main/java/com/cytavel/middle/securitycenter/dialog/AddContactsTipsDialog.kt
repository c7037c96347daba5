/*
 * Shows a bottom-sheet tip dialog with two actions: the close icon only dismisses it, while the
 * add button first opens EmergencyContactActivity from the host activity and then dismisses. The
 * bottom-sheet callback is attached again in each onResume.
 */
package com.cytavel.middle.securitycenter.dialog

import android.os.Bundle
import android.view.View
import com.cytavel.hellobikeatlas.R
import com.cytavel.middle.securitycenter.activity.EmergencyContactActivity
import kotlinx.android.synthetic.main.dialog_sc_add_contacts_tips.*

class AddContactsTipsDialog : SCBaseDialog() {
    companion object {
        fun newInstance(): AddContactsTipsDialog {
            return AddContactsTipsDialog()
        }
    }

    override fun getLayoutId(): Int = R.layout.dialog_sc_add_contacts_tips

    override fun isBottomSheet(): Boolean = true

    override fun getTheme(): Int = com.cytavel.rentcar.R.style.sc_dialog_theme

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        attachBottomSheetCallback()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        ivClose.setOnClickListener { onCloseClick(it) }

        tvAdd.setOnClickListener { onAddClick(it) }
    }

    private fun onCloseClick(view: View) {
        // Dismissing while allowing state loss means the click still closes the dialog if the host
        // has already saved its state.
        dismissAllowingStateLoss()
    }

    private fun onAddClick(view: View) {
        EmergencyContactActivity.launch(requireHostActivity())
        dismissAllowingStateLoss()
    }
}
