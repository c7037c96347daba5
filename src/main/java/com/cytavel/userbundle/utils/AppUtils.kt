package com.cytavel.userbundle.utils

import android.content.Context
import androidx.core.app.NotificationManagerCompat

/** The app's state on the device as the user pages read it. */
object AppUtils {

    /** Whether the user lets the app post notifications (the system's switch for the app). */
    @JvmStatic
    fun isNotificationEnabled(context: Context): Boolean = NotificationManagerCompat.from(context).areNotificationsEnabled()
}
