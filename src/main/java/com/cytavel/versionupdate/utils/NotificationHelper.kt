package com.cytavel.versionupdate.utils

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.content.FileProvider
import com.cytavel.rentcar.R
import java.io.File

/**
 * The notification of a background download of a new version: its progress, then, once done, a
 * tap that installs the downloaded package.
 */
class NotificationHelper(private val context: Context) {

    private val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    private var builder: NotificationCompat.Builder? = null

    fun initNotification(smallIconId: Int) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(NotificationChannel(CHANNEL_ID,
                UpdateUtils.getAppName(context), NotificationManager.IMPORTANCE_LOW))
        }
        builder = NotificationCompat.Builder(context, CHANNEL_ID)
            .setSmallIcon(smallIconId)
            .setContentTitle(context.getString(R.string.app_update_str_version_update_downloading))
            .setOnlyAlertOnce(true)
            .setProgress(100, 0, false)
        manager.notify(NOTIFICATION_ID, builder!!.build())
    }

    fun updateProgress(progress: Int) {
        val current = builder ?: return
        current.setProgress(100, progress, false)
            .setContentText(context.getString(R.string.app_update_str_version_update_download_progress, progress))
        manager.notify(NOTIFICATION_ID, current.build())
    }

    fun showDownloadCompleteNotification(context: Context?, file: File) {
        val current = builder ?: return
        val appContext = context ?: this.context
        val uri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            FileProvider.getUriForFile(appContext, appContext.packageName + ".versionupdate.provider", file)
        } else {
            Uri.fromFile(file)
        }
        val install = Intent(Intent.ACTION_VIEW)
            .setDataAndType(uri, "application/vnd.android.package-archive")
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_GRANT_READ_URI_PERMISSION)
        current.setProgress(0, 0, false)
            .setContentTitle(appContext.getString(R.string.app_update_str_version_update_install))
            .setContentText(null)
            .setAutoCancel(true)
            .setContentIntent(PendingIntent.getActivity(appContext, 0, install,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE))
        manager.notify(NOTIFICATION_ID, current.build())
    }

    companion object {
        private const val CHANNEL_ID = "app_update_download"
        private const val NOTIFICATION_ID = 0x5500
    }
}
