/*
 * Keeps the root view and permission text view for one row. Marking the holder non-recyclable
 * stops RecyclerView from reusing it for other positions.
 */
package com.cytavel.userbundle.business.ThirdAuth.adapter

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.cytavel.rentcar.R

class UserThirdAuthViewHolder constructor(view: View) : RecyclerView.ViewHolder(view) {
    var rootView: View
    var permissionText:TextView

    init {
        rootView = view
        setIsRecyclable(false)
        permissionText = itemView.findViewById(R.id.permissionTv)
    }
}
