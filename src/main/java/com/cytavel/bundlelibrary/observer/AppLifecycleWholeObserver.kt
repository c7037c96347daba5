package com.cytavel.bundlelibrary.observer

import android.content.Context
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.cytavel.hiubt.UbtLauncher

/**
 * On the whole process's lifecycle: each time the app comes to the foreground, reports the app
 * start event, the first time as the first start and afterwards as a resume from the background.
 */
class AppLifecycleWholeObserver(private val context: Context) : DefaultLifecycleObserver {
    private var started = false

    override fun onStart(owner: LifecycleOwner) {
        UbtLauncher.sendLifecycleEvent(context, !started, started)
        started = true
    }
}
