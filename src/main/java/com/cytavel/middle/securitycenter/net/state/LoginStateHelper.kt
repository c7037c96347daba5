package com.cytavel.middle.securitycenter.net.state

import android.text.TextUtils
import com.cytavel.dbbundle.helper.UserDbHelper

/**
 * 是否已登录：本地用户的 token 不为空（与 BaseActivity.isLogin 相同）。
 */
object LoginStateHelper {
    fun isLoggedIn(): Boolean = !TextUtils.isEmpty(UserDbHelper.getInstance().getUserInfo().getToken())
}
