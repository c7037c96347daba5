package com.cytavel.middleware.tablibrary.register

import android.content.Context
import com.cytavel.middleware.tablibrary.tabconfig.TabInfoDraft

/**
 * A tab's page side. onUnselected runs when the tab, unselected until now, is tapped: it shows the
 * tab's page in the container [containerId] and returns the look the tab takes, or null to keep
 * the current tab. onSelected runs on the tab that was selected until then and returns its look.
 */
interface TabRegisterCallback {
    fun onSelected(context: Context, containerId: Int): TabInfoDraft?

    fun onUnselected(context: Context, containerId: Int): TabInfoDraft?
}
