/*
 * Holds the Application once init runs; reading application before that throws, so callers check
 * isInitialized first.
 */
package com.cytavel.userbundle.login

import android.app.Application

internal object ApplicationHolder {
    lateinit var application: Application

    fun isInitialized(): Boolean {
        return this::application.isInitialized
    }

    fun init(application: Application) {
        this.application = application
    }
}
