package com.cytavel.publicbundle.observer.model

import androidx.lifecycle.MutableLiveData

/**
 * Whether the app is in the background, and the class name of its resumed activity; the
 * lifecycle observers in
 * com.cytavel.publicbundle.observer keep them current.
 */
class AppState private constructor() {

    /** true while the app is in the background. */
    val backGroundState = MutableLiveData(false)

    @Volatile
    var topActivity: String? = null

    fun isBackGround(): Boolean = backGroundState.value == true

    companion object {
        private val instance = AppState()

        @JvmStatic
        fun getInstance(): AppState = instance
    }
}
