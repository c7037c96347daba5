/*
 * Shows permission strings in a RecyclerView, one row per entry. Each row is inflated from the
 * permission item layout and bound to the holder's text view.
 */
package com.cytavel.userbundle.business.ThirdAuth.adapter

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.cytavel.rentcar.R

class UserThirdAuthPermissionAdapter constructor(data: ArrayList<String>) : RecyclerView.Adapter<UserThirdAuthViewHolder>() {
    /**
     * Reassigning this list does not refresh the view; the adapter's notify methods must also be
     * called.
     */
    var permissions = data

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): UserThirdAuthViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.user_third_auth_recycley_item_permission, parent, false)
        return UserThirdAuthViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: UserThirdAuthViewHolder, position: Int) {
        // Skips a position past the list's end and leaves that row's text unchanged.
        if (permissions.size > position) {
            holder.permissionText.text = permissions[position]
        }
    }

    override fun getItemCount(): Int {
        return permissions.size
    }
}
