/*
 * Startup task that publishes the app's dynamic launcher shortcuts when the Platform config flag
 * shortcut_task is true and the SDK is at least N_MR1. buildShortCutList supplies the entries, and
 * setupShortcuts turns each one into a ShortcutInfo that opens PortalActivity.
 */
package com.cytavel.atlas.application.task

import android.app.Application
import android.content.Intent
import android.content.pm.ShortcutInfo
import android.content.pm.ShortcutManager
import android.graphics.drawable.Icon
import android.net.Uri
import android.os.Build
import android.os.Bundle

import androidx.core.content.ContextCompat

import com.blankj.utilcode.util.MetaDataUtils
import com.cytavel.atlas.business.portal.PortalActivity
import com.cytavel.configcenterclient.ConfigCenterManager
import com.cytavel.rentcar.R
import com.cytavel.startup.task.Task

class ShortCutTask(val context: Application) : Task() {

    private fun buildShortCutList(): List<HelloShortcutInfo> {
        val scheme = MetaDataUtils.getMetaDataInApp("ROUTE_SCHEME_KEY")
        val host = MetaDataUtils.getMetaDataInApp("ROUTE_HOST_KEY")
        return listOf(
                HelloShortcutInfo(
                    "我的订单",
                    R.drawable.app_icon_shortcut_dingdan,
                    "$scheme://$host/hitch/my/order",
                    needLogin = true
                )
        )
    }

    private fun setupShortcuts() {
        val shortcutManager =
            ContextCompat.getSystemService(context, ShortcutManager::class.java) ?: return

        // This intent is placed first in each shortcut's intents, so PortalActivity sits under the
        // shortcut's own screen in the back stack; only the last intent is shown.
        val rootIntent = Intent(
            Intent.ACTION_MAIN,
            Uri.EMPTY,
            context,
            PortalActivity::class.java
        ).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)

        val shortcutInfoList = mutableListOf<ShortcutInfo>()
        val shortCutList = buildShortCutList()
        // Caps the entries at the launcher limit: one entry with a limit of 4 gives 1.
        val maxSize = Math.min(shortCutList.size, shortcutManager.maxShortcutCountPerActivity)
        if (maxSize > 0) {
            for (i in 0 until maxSize) {
                val item = shortCutList[i]

                // Carries the link as schemePath, plus any extra bundle and the needLogin flag.
                val intent1 = Intent(context, PortalActivity::class.java)
                intent1.action = Intent.ACTION_VIEW
                intent1.putExtra("schemePath", item.link)
                intent1.putExtras(item.extra ?: Bundle())
                intent1.putExtra("needLogin", item.needLogin)


                // Ids follow the index: id0, id1 and so on.
                val shortcutInfo =
                    ShortcutInfo.Builder(context, "id$i")
                        .setShortLabel(item.name)
                        .setLongLabel(item.name)
                        .setIcon(Icon.createWithResource(context, item.icon))
                        .setIntents(arrayOf(rootIntent, intent1))
                        .build()
                shortcutInfoList.add(shortcutInfo)
            }
        }
        // Replaces all existing dynamic shortcuts; when maxSize is 0, the empty list removes them.
        shortcutManager.dynamicShortcuts = shortcutInfoList
    }

    override fun run() {
        val shortcutTask = ConfigCenterManager.getInstance()
            .getModuleTweak("Platform")
            .getValue("shortcut_task", false) as Boolean
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1 && shortcutTask) {//只支持7.1及以上
            setupShortcuts()
        }
    }
}
