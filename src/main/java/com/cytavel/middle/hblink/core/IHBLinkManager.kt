/*
 * Contract for initialising a link manager from an Activity or a Context, and for clearing it.
 */
package com.cytavel.middle.hblink.core

import android.app.Activity
import android.content.Context

interface IHBLinkManager {
    fun initWithActivity(activity: Activity)
    fun initWithContext(context: Context)
    fun clear()
}
