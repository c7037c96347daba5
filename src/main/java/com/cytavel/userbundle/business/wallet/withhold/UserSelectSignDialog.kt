/*
 * Shows a dialog listing sign channels, each row with a name and an optional image, and reports
 * the channel string of a tapped row through channelClickListener. The init block builds the
 * content view, then sets up the list with the inner Adapter, a vertical layout and light divider
 * lines. The close icon only dismisses the dialog. The Adapter reads the list property again on
 * every bind and every click.
 */
package com.cytavel.userbundle.business.wallet.withhold

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glideMock.Glide
import com.cytavel.bundlelibrary.business.dialog.ShareDialog
import com.cytavel.rentcar.R
import com.cytavel.userbundle.business.wallet.withhold.model.entity.SignChannelItem

import kotlinx.android.synthetic.main.user_dialog_select_sign.*

class UserSelectSignDialog(context: Context,
                           var list: List<SignChannelItem> = emptyList(),
                           var titleText: String? = "") :
    ShareDialog(context) {

    var channelClickListener: ((String) -> Unit)? = null

    init {
        val view = LayoutInflater.from(context).inflate(R.layout.user_dialog_select_sign, null)
        // A null or blank title leaves whatever text the layout itself supplies.
        if (!titleText.isNullOrBlank()) {
            view.findViewById<TextView>(R.id.tvTitle).text = titleText
        }
        // The content view must be set before channelList and ivClose are looked up below, since
        // both are found inside the dialog's content.
        setContentView(view)

        channelList.adapter = Adapter()
        channelList.layoutManager = LinearLayoutManager(context)
        channelList.addItemDecoration(DividerItemDecoration(context, DividerItemDecoration.VERTICAL).apply {
            setDrawable(ColorDrawable(ContextCompat.getColor(context, R.color.color_f5f5f5)))
        })
        ivClose.setOnClickListener { dismiss() }
    }

    inner class Adapter :
        RecyclerView.Adapter<InnerViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): InnerViewHolder {
            return InnerViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.user_dialog_item_select_sign_channel, parent, false))
        }

        override fun getItemCount(): Int = list.size

        override fun onBindViewHolder(holder: InnerViewHolder, position: Int) {
            holder.apply {
                titleView.text = list[position].name
                val image = list[position].image
                // A missing image uses INVISIBLE rather than GONE, so the row still keeps the
                // icon's space.
                if (!image.isNullOrEmpty()) {
                    imageView.visibility = View.VISIBLE
                    Glide.with(itemView.context).load(image).into(imageView)
                } else {
                    imageView.visibility = View.INVISIBLE
                }
                itemView.setOnClickListener {
                    // The position bound here is read again at tap time, so the channel comes from
                    // whatever the list holds at that moment.
                    channelClickListener?.invoke(list[position].channel)
                }
            }
        }
    }

    inner class InnerViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var rootView = view
        var titleView: TextView
        var imageView: ImageView
        var signButton: TextView

        init {
            // Holders are never put back for reuse, so each row gets its own view and its own
            // click listener.
            setIsRecyclable(false)
            titleView = itemView.findViewById(R.id.title)
            imageView = itemView.findViewById(R.id.ivImage)
            signButton = itemView.findViewById(R.id.btnSign)
        }
    }
}
