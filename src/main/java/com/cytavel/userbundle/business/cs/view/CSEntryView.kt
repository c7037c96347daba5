/*
 * Shows one CSEntry. populate stores the entry and shows or hides the toast text and icon
 * together. A tap first tracks the click, then, only if the entry has a linkUrl, notifies
 * CSEntryNavigator and passes that URL to ImageLoader with this view's context.
 */
package com.cytavel.userbundle.business.cs.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.cytavel.bundlelibrary.util.ImageLoader
import com.cytavel.rentcar.R
import com.cytavel.userbundle.business.cs.CSEntryNavigator
import com.cytavel.userbundle.business.cs.CSEntryTracker
import com.cytavel.userbundle.business.cs.model.CSEntry

class CSEntryView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Set by populate and read by the click listener. It stays null until populate runs, so a tap
     * before then tracks null and opens nothing.
     */
    var entry: CSEntry? = null

    init {
        inflate(context, R.layout.user_view_csentry, this)
        setOnClickListener {
            CSEntryTracker.trackClick(entry)
            // Only open the entry when it carries a link
            entry.takeIf { it?.linkUrl != null }?.run {
                CSEntryNavigator.onNavigate()
                ImageLoader.with(getContext()).load(linkUrl).start()
            }
        }
    }

    fun populate(entry: CSEntry) {
        this.entry = entry
        // INVISIBLE rather than GONE, so the hidden toast views still take up their layout space.
        val visibility = if (entry.showToast) View.VISIBLE else View.INVISIBLE
        findViewById<TextView>(R.id.csToastTv).visibility = visibility
        findViewById<ImageView>(R.id.toastIv).visibility = visibility
    }
}
