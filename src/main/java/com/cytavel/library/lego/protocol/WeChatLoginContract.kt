/*
 * Lifecycle hooks for create and destroy, attaching to a ViewGroup or Fragment, and detaching,
 * plus an optional LifecycleListener.
 */
package com.cytavel.library.lego.protocol

import android.view.ViewGroup
import androidx.fragment.app.Fragment

interface WeChatLoginContract {

    val lifeCircleListener: LifecycleListener?

    fun onCreate()

    fun onDestroy()

    fun onAttachPage(parent: ViewGroup)

    fun onDetachPage()

    fun onAttachFragment(parent: Fragment?)
}
