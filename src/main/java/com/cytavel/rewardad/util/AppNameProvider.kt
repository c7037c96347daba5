package com.cytavel.rewardad.util

import android.content.Context

/** The app's name as the system shows it (its label), for the ad SDK's set-up. */
object AppNameProvider {

    fun getAppName(context: Context): String =
        context.applicationInfo.loadLabel(context.packageManager).toString()
}
