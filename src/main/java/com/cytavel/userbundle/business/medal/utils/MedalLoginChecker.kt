package com.cytavel.userbundle.business.medal.utils

import android.content.Context
import android.text.TextUtils
import com.cytavel.dbbundle.helper.UserDbHelper

/** Whether a user is signed in: a stored token, as the home page's checks take it. */
object MedalLoginChecker {

    @JvmStatic
    fun isLoggedIn(context: Context): Boolean =
        !TextUtils.isEmpty(UserDbHelper.getInstance().getUserInfo().getToken())
}
