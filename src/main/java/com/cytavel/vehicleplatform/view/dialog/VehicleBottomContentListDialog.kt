/*
 * Shows a full-width dialog anchored to the bottom. It has an HTML-formatted title, a vertical
 * list of strings, one action button and a close icon. Callers set the public properties before
 * the dialog is shown. onViewCreated then applies them through initView, and refreshData reapplies
 * the title and list after later changes. The lazily created adapter is shared by initView and
 * refreshData.
 */
package com.cytavel.vehicleplatform.view.dialog

import android.content.DialogInterface
import android.os.Bundle
import android.text.Html
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.cytavel.rentcar.R
import com.cytavel.common.ui.click.throttleClick
import com.cytavel.vehicleplatform.util.dp2px
import com.cytavel.vehicleplatform.view.widget.EcoRvItemDecoration

class VehicleBottomContentListDialog : VehicleBaseDialog(){

    /**
     * A null list is passed unchanged to the adapter's setNewData.
     */
    var descriptionTextList: List<String>?=null
    var mainTitle : CharSequence = ""
    var mainTitleSize : Float = 18f

    /**
     * Applied as the gravity of the title view only, not of the list items.
     */
    var mainContentGravity: Int = Gravity.LEFT


    /**
     * When null, the button keeps the text from its layout, because initView only overwrites it
     * when a value is set.
     */
    var positiveButtonText : CharSequence? = null
    var positiveButtonListener : ((DialogInterface) -> Unit)? = null

    val adapter by lazy { VehicleBottomContentListItemAdapter(R.layout.vehicle_content_list_item, null) }

    private fun initView() {
        view?.findViewById<TextView>(R.id.tvMainTitle)?.let {
            // fromHtml interprets markup in the title, so a title like "<b>Note</b>" shows as bold
            // text.
            it.text = Html.fromHtml(mainTitle.toString())
            it.textSize = mainTitleSize
            it.gravity = mainContentGravity
        }
        view?.findViewById<TextView>(R.id.tvButton)?.setOnClickListener {
            throttleClick {
                // without a listener the button just closes the dialog
                positiveButtonListener?.invoke(this) ?: this.dismiss()
            }
        }
        if (positiveButtonText != null) {
            view?.findViewById<TextView>(R.id.tvButton)?.run {
                text = Html.fromHtml(positiveButtonText.toString())
            }
        }
        view?.findViewById<ImageView>(R.id.ivClose)?.setOnClickListener {
            this.dismiss()
        }

        // The non-null assertions rely on initView running only from onViewCreated, after the view
        // exists.
        view!!.findViewById<RecyclerView>(R.id.rvContent).layoutManager = LinearLayoutManager(activity)
        view!!.findViewById<RecyclerView>(R.id.rvContent).adapter = adapter

        view!!.findViewById<RecyclerView>(R.id.rvContent).addItemDecoration(
            EcoRvItemDecoration(0, dp2px(20)).apply {
                setSkipLast(true)
            }
        )

        adapter.setNewData(descriptionTextList)
        adapter.notifyDataSetChanged()
        setBottomSheetTouchCancelable()
    }

    override fun getContentViewId(): Int = R.layout.vehicle_plaform_alert_bottom_content_list

    override fun onResume() {
        super.onResume()
        // Width and bottom placement are reapplied on every resume, after the base class has
        // resumed.
        setDialogWidth(1f)
        setDialogBottom()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    /**
     * Only the title and list are updated; button text and listeners are not reread. If the view
     * doesn't exist yet, the title step is skipped, but the adapter still gets the new list.
     */
    fun refreshData() {
        view?.findViewById<TextView>(R.id.tvMainTitle)?.let {
            it.text = Html.fromHtml(mainTitle.toString())
            it.textSize = mainTitleSize
            it.gravity = mainContentGravity
        }

        adapter.setNewData(descriptionTextList)
    }
}
