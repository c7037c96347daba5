package com.cytavel.eco_middle_business.business.securitycenter

import android.app.Activity
import android.content.Intent
import com.cytavel.middle.securitycenter.activity.SCBeforeJourneyMainActivity

/**
 * The economy-car security centre's entry: the web pages' safeCenter bridge opens its main page
 * (SCBeforeJourneyMainActivity) for the user's role (1 passenger, 2 driver) and journey type.
 */
object EcoSecurityCenterManager {

    fun startMainPage(activity: Activity, userType: Int, journeyType: Int) {
        activity.startActivity(Intent(activity, SCBeforeJourneyMainActivity::class.java).apply {
            putExtra("userType", userType)
            putExtra("productType", journeyType)
        })
    }
}
