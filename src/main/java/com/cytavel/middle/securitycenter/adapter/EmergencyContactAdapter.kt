/*
 * Binds emergency contacts to list rows, showing each name and phone and making the delete icon
 * visible. The delete icon is registered with the base adapter's child-click mechanism, while a
 * tap elsewhere on the row calls itemClick with that row's contact.
 */
package com.cytavel.middle.securitycenter.adapter

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cytavel.middle.securitycenter.entity.EmergencyContact
import com.cytavel.rentcar.R

class EmergencyContactAdapter(layoutId: Int, contactList: List<EmergencyContact>?,
                              private val itemClick: ((item: EmergencyContact?) -> Unit)) :
        BaseQuickAdapter<EmergencyContact, BaseViewHolder>(layoutId, contactList) {
    override fun convert(helper: BaseViewHolder?, item: EmergencyContact?) {
        // For a null item the texts keep whatever a recycled row showed, but the delete icon and
        // row click are still set up.
        item?.let {
            helper?.setText(R.id.tv_contact_name, it.name)
            helper?.setText(R.id.tv_contact_phone, it.phone)
        }
        helper?.addOnClickListener(R.id.iv_delete)
        helper?.getView<View>(R.id.iv_delete)?.visibility = View.VISIBLE
        helper?.itemView?.setOnClickListener { itemClick.invoke(item) }
    }
}
