/*
 * Shows a full-width bottom dialog with an HTML-formatted title, a list of description strings,
 * and a positive and a negative button. Callers set the public properties, usually on an object
 * from instance(), before showing the dialog. onViewCreated applies them through initView, and
 * refreshData later pushes changed title and list values to the existing views and adapter. There
 * is no close icon, and a tap outside the dialog does not cancel it.
 */
package com.cytavel.vehicleplatform.view.dialog

import android.content.DialogInterface
import android.os.Bundle
import android.text.Html
import android.view.Gravity
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.cytavel.rentcar.R
import com.cytavel.common.ui.click.throttleClick

class VehicleBottomDescriptionDialog:VehicleBaseDialog() {

    var descriptionTextList: List<String>?=null
    var mainTitle : CharSequence = ""
    var mainTitleSize : Float = 18f

    var mainContentGravity: Int = Gravity.LEFT

    var positiveButtonText : CharSequence? = null
    var positiveButtonListener : ((DialogInterface) -> Unit)? = null
    var negativeButtonText : CharSequence? = null
    var negativeButtonListener : ((DialogInterface) -> Unit)? = null

    /**
     * Created on first access, so refreshData and initView always work on the same adapter.
     */
    val adapter by lazy { VehicleBottomDescriptionItemAdapter(R.layout.vehicle_platform_description_item, null) }

    private fun initView() {

        view?.findViewById<TextView>(R.id.tvMainTitle)?.let {
            it.text = Html.fromHtml(mainTitle.toString())
            it.textSize = mainTitleSize
            it.gravity = mainContentGravity
        }
        // The layout must contain tvPositiveBt, tvNegativeBt and contentRv, since these lookups
        // are dereferenced without null checks.
        view!!.findViewById<TextView>(R.id.tvPositiveBt).setOnClickListener {
            throttleClick {
                // without a listener the button just closes the dialog
                positiveButtonListener?.invoke(this) ?: this.dismiss()
            }
        }
        if (positiveButtonText != null) {
            view!!.findViewById<TextView>(R.id.tvPositiveBt).run {
                text = Html.fromHtml(positiveButtonText.toString())
            }
        }


        // A set listener gets the dialog and must dismiss it itself if needed. Without a listener,
        // the click only dismisses.
        view!!.findViewById<TextView>(R.id.tvNegativeBt).setOnClickListener {
            throttleClick {
                negativeButtonListener?.invoke(this) ?: this.dismiss()
            }
        }
        // If no text is given, the negative button keeps its text from the layout.
        if (negativeButtonText != null) {
            view!!.findViewById<TextView>(R.id.tvNegativeBt).run {
                text = Html.fromHtml(negativeButtonText.toString())
            }
        }

        view!!.findViewById<RecyclerView>(R.id.contentRv).layoutManager = LinearLayoutManager(activity)
        view!!.findViewById<RecyclerView>(R.id.contentRv).adapter = adapter

        adapter.setNewData(descriptionTextList)
        adapter.notifyDataSetChanged()
        setBottomSheetTouchCancelable()
        // This comes after setBottomSheetTouchCancelable, so outside touches end up not cancelling
        // the dialog.
        setCanceledOnTouchOutside(false)
    }

    override fun getContentViewId(): Int = R.layout.vehicle_platform_alert_bottom_description

    override fun onResume() {
        super.onResume()
        setDialogWidth(1f)
        setDialogBottom()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    /**
     * Updates only the title view and the list data; button labels and listeners stay as they were
     * when the view was built.
     */
    fun refreshData() {

        view?.findViewById<TextView>(R.id.tvMainTitle)?.let {
            it.text = Html.fromHtml(mainTitle.toString())
            it.textSize = mainTitleSize
            it.gravity = mainContentGravity
        }

        adapter.setNewData(descriptionTextList)
    }


    companion object {
        /**
         * Returns a new dialog with default property values; callers set properties on it before
         * showing.
         */
        fun instance(): VehicleBottomDescriptionDialog {
            return VehicleBottomDescriptionDialog()
        }
    }
}
