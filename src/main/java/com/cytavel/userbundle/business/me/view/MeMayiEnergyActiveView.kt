/*
 * Card view for an opened energy account: it inflates its layout with a card background and shows
 * a fixed label and the point count. On tap it sends the user through a login gate to the target
 * URL, and it records click and exposure events.
 */
package com.cytavel.userbundle.business.me.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.cytavel.bundlelibrary.util.UrlRouter
import com.cytavel.ext.android.view.ViewUtils
import com.cytavel.rentcar.R
import com.cytavel.userbundle.business.login.LoginGuard
import com.cytavel.userbundle.business.me.model.entity.MeMayiEnegyInfo
import com.cytavel.userbundle.ubt.trackPlatformClick
import com.cytavel.userbundle.ubt.trackPlatformExposeEvent

class MeMayiEnergyActiveView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    init {
        View.inflate(context, R.layout.user_view_mayi_energy, this)
        setBackgroundResource(R.drawable.user_me_card_v2_bg)
    }

    fun displayActive(energy: MeMayiEnegyInfo?) {
        findViewById<TextView>(R.id.energyStatusTv).text = ViewUtils.getString(this, R.string.user_my_energy)
        // A null info or null points value shows "0".
        findViewById<TextView>(R.id.energyValueTv).text = energy?.points ?: "0"
        setOnClickListener {
            // Without a target URL the tap does nothing; each call replaces the listener, so only
            // the latest info is used.
            energy?.targetUrl?.let {
                LoginGuard.login(context) {
                    trackPlatformClick("app_myAccount", "platform_ant_forest_detail")
                    UrlRouter.with(context).url(it).start()
                }
            }
        }
        // Exposure is tracked on every call, so repeated binds log repeated exposures.
        trackExpose()
    }

    private fun trackExpose() {
        trackPlatformExposeEvent("app_myAccount", "platform_ant_forest_detail", "platform_ant_forest_detail")
    }

}
