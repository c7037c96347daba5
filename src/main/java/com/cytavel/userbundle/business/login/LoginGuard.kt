package com.cytavel.userbundle.business.login

import android.content.Context

/**
 * Runs an action behind login: at once when logged in, else after the login page reports success.
 * The names are those the me-tab views call; all hand on to [requireLogin].
 */
object LoginGuard {
    fun checkLogin(context: Context, action: () -> Unit) = requireLogin(context, {}, action)

    fun login(context: Context, action: () -> Unit) = requireLogin(context, {}, action)

    fun runAfterLogin(context: Context, action: () -> Unit) = requireLogin(context, {}, action)

    fun runWithLogin(context: Context, action: () -> Unit) = requireLogin(context, {}, action)
}
