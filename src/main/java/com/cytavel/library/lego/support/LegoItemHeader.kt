/*
 * Shows one header card with a title and description taken from a module map, and opens the module
 * link when the description is tapped. setModuleData stores the map, derives the side padding, and
 * refreshes the card; the item count is then 1 for a non-empty map and 0 otherwise.
 * onCreateViewHolder inflates the header layout, and onBindViewHolder fills it, hiding the row if
 * the map is empty at bind time.
 */
package com.cytavel.library.lego.support

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.hellobikeatlas.R
import com.cytavel.library.lego.EngineHolder
import com.cytavel.library.lego.core.SimpleCard
import com.cytavel.library.lego.util.DensityUtil
import com.cytavel.library.lego.util.runIfNotThrottled

class LegoItemHeader(private val context: Context, private val notifyBySelf: Boolean = true) : SimpleCard() {

    private var moduleData: Map<*, *>? = null
    private var horizontalPadding: Int = 0

    override fun isEnabled(): Boolean = notifyBySelf

    override fun getItemCount(): Int = if (moduleData.isNullOrEmpty()) 0 else 1

    // Computes the header padding from the layout's horizontal spacing while it is still unset.
    private fun notifyRangeChanged() {
        // Once set, the padding is never recalculated, so later spacing changes are ignored.
        if (horizontalPadding == 0) {
            val horizontalSpacing = layoutConfig?.horizontalSpacing ?: 0F
            // A spacing of zero or less leaves the padding at 0, so the check runs again on the
            // next setModuleData.
            if (horizontalSpacing > 0) {
                horizontalPadding = DensityUtil.dpToPx(horizontalSpacing.toFloat())
            }
        }
    }

    fun setModuleData(d: Map<*, *>?) {
        moduleData = d
        notifyRangeChanged()
        refreshCard()
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, viewType: Int) {
        if (holder !is ItemHeaderViewHolder) {
            return
        }

        // The row is hidden rather than left with stale text; the VISIBLE set at the end of a
        // later bind with data undoes this.
        if (moduleData.isNullOrEmpty()) {
            holder.itemView.visibility = View.GONE
            return
        }

        holder.itemView.setPadding(horizontalPadding, 0, horizontalPadding, 0)

        holder.titleView?.text = moduleData?.get("moduleTitle")?.toString() ?: ""
        holder.descView?.text = moduleData?.get("moduleDesc")?.toString() ?: ""
        // The listener reads moduleData when tapped, so it uses the latest map, not the one
        // present at bind time.
        holder.descView?.setOnClickListener {
            runIfNotThrottled {
                val context = holder.itemView.context
                val link: String? = moduleData?.get("moduleUrl")?.toString()
                // When the layout config's legacy event returns true, it has handled the tap;
                // otherwise, including when the config is null, the shared engine is initialised
                // with the link and card key, using empty strings for missing values.
                if (layoutConfig?.sendLegacyEvent(context, link, adapterNotifier?.cardKey, moduleData) != true) {
                    val entranceEntry = EngineHolder.engine
                    entranceEntry?.init(context, link ?: "", adapterNotifier?.cardKey ?: "")
                }
            }
        }
        holder.itemView.visibility = View.VISIBLE
    }

    override fun onCreateViewHolder(viewType: Int): RecyclerView.ViewHolder {
        // The view is inflated with a null parent, so the root's layout params from the XML are
        // not applied.
        val headerView = LayoutInflater.from(context).inflate(R.layout.lego_default_item_header, null)
        return ItemHeaderViewHolder(headerView)
    }

    class ItemHeaderViewHolder(v: View) : RecyclerView.ViewHolder(v) {
        val titleView = v.findViewById<TextView>(com.cytavel.rentcar.R.id.titleTv)
        val descView = v.findViewById<TextView>(com.cytavel.rentcar.R.id.desTv)
    }
}
