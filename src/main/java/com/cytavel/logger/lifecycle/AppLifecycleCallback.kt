package com.cytavel.logger.lifecycle

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

/** The app's process coming to the foreground (started) and going to the background (stopped). */
abstract class AppLifecycleCallback : DefaultLifecycleObserver {
    abstract fun onEnterForeground()

    abstract fun onEnterBackground()

    override fun onStart(owner: LifecycleOwner) = onEnterForeground()

    override fun onStop(owner: LifecycleOwner) = onEnterBackground()
}
