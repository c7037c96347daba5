package com.cytavel.publicbundle.observer

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.cytavel.publicbundle.observer.model.AppState

/**
 * On the process lifecycle: the app is in the background between ON_STOP and ON_START.
 */
class AppLifecycleBackgroundObserver : DefaultLifecycleObserver {
    override fun onStart(owner: LifecycleOwner) {
        AppState.getInstance().backGroundState.postValue(false)
    }

    override fun onStop(owner: LifecycleOwner) {
        AppState.getInstance().backGroundState.postValue(true)
    }
}
