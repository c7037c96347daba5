package com.cytavel.versionupdate.listener

import android.content.Context
import android.view.View

/**
 * Follows the lifecycle of the default update dialogs, with their root view.
 */
interface IUILifecycleListener {
    fun onCreate(context: Context, view: View, data: Any?)
    fun onStart(context: Context, view: View, data: Any?)
    fun onResume(context: Context, view: View, data: Any?)
    fun onPause(context: Context, view: View, data: Any?)
    fun onStop(context: Context, view: View, data: Any?)
    fun onDestroy(context: Context, view: View, data: Any?)
}
