/*
 * Binds each passenger-count option into a list item, showing its number, unit and optional info
 * text. Every view's enabled state follows canChoose, and its selected state marks the position
 * set through setSelectedIndex. Each item's width comes from the model, so the dialog can size
 * items before data is set.
 */
package com.cytavel.vehicleplatform.view.dialog.paxtotal

import android.widget.LinearLayout
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cytavel.common.view.ext.invisible
import com.cytavel.common.view.ext.showVisible
import com.blankj.utilcode.util.Utils
import com.cytavel.rentcar.R
import com.cytavel.vehicle.ui.util.FontProvider
import com.cytavel.vehicleplatform.view.dialog.paxtotal.model.ChangePersonModel

class ChangePersonsAdapter :
    BaseQuickAdapter<ChangePersonModel, BaseViewHolder>(R.layout.change_pax_person_item) {

    /**
     * Defaults to 0; the dialog sets it once before binding, and its click handling changes views
     * without updating this value.
     */
    private var selectedIndex = 0

    fun setSelectedIndex(index: Int) {
        this.selectedIndex = index

    }

    /**
     * The selected state is derived only from the bound position, so it must be set before
     * setNewData for the first bind to be correct.
     */
    override fun convert(helper: BaseViewHolder?, item: ChangePersonModel?) {
        if (helper == null || item == null) return
        val tvNum = helper.getView<TextView>(R.id.tvNum)
        val llPerson = helper.getView<LinearLayout>(R.id.llPerson)
        val tvResDesc = helper.getView<TextView>(R.id.tvResDesc)
        val tvPeople = helper.getView<TextView>(R.id.tvPeople)


        tvNum?.apply {
            typeface = FontProvider.getTypeface(Utils.getApp().applicationContext)
        }
        item.passengerNum?.let {
            tvNum?.text = it.toString()
        }
        tvNum?.isEnabled = item.canChoose
        tvNum?.isSelected = helper.adapterPosition == selectedIndex

        llPerson?.isEnabled = item.canChoose
        llPerson?.isSelected = helper.adapterPosition == selectedIndex

        tvPeople?.text = item.numUnit
        tvPeople?.isEnabled = item.canChoose
        tvPeople?.isSelected = helper.adapterPosition == selectedIndex

        // Uses invisible rather than gone when there is no info text, so the item keeps its
        // height.
        if (!item.chooseInfo.isNullOrEmpty()) {
            tvResDesc?.text = item.chooseInfo
            tvResDesc?.showVisible()
        } else {
            tvResDesc?.invisible()
        }
        tvResDesc?.isEnabled = item.canChoose
        tvResDesc?.isSelected = helper.adapterPosition == selectedIndex

        // A null width keeps the layout's own width; otherwise the params are reassigned so the
        // new width is applied.
        llPerson?.apply {
            layoutParams?.let { params ->
                item.width?.let {
                    params.width = it
                    layoutParams = params
                }
            }
        }


    }

}
