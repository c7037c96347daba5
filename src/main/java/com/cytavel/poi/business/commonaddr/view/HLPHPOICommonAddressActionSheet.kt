/*
 * Shows a bottom sheet offering edit, delete and cancel for one common address. The host supplies
 * three optional callbacks. Once the view is created, each action's text view is wired to run its
 * callback, if any, and then dismiss the sheet.
 */
package com.cytavel.poi.business.commonaddr.view

import android.os.Bundle
import android.view.View
import android.widget.TextView

import com.cytavel.rentcar.R
import com.cytavel.vehicleplatform.view.dialog.VehicleBaseDialog

class HLPHPOICommonAddressActionSheet(
    private val onModifyClick: (() -> Unit)?,
    private val onDeleteClick: (() -> Unit)?,
    private val onCancelClick: (() -> Unit)?
) : VehicleBaseDialog() {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initClickListener(view)
    }


    /**
     * A missing view is skipped, and a null callback still lets the sheet dismiss. The callback
     * always runs before dismiss.
     */
    private fun initClickListener(rootView: View) {
        rootView.findViewById<TextView>(R.id.tv_edit_address)?.setOnClickListener {
            onModifyClick?.invoke()
            dismiss()
        }
        rootView.findViewById<TextView>(R.id.tv_delete_address)?.setOnClickListener {
            onDeleteClick?.invoke()
            dismiss()
        }
        rootView.findViewById<TextView>(R.id.tv_cancel)?.setOnClickListener {
            onCancelClick?.invoke()
            dismiss()
        }
    }

    override fun getContentViewId(): Int {
        // The layout comes from the atlas resources, while the theme and view ids use the app's R.
        return com.cytavel.hellobikeatlas.R.layout.poi_sheet_common_address_action
    }

    override fun getTheme(): Int {
        return R.style.POIBottomSheetDialogTheme
    }

    override fun useBottomSheet(): Boolean {
        return true
    }
}
