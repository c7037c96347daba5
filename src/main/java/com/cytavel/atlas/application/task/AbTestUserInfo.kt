/*
 * Supplies the user id and account id to the Ab test library, read from UserDbHelper's stored user
 * info on each call.
 */
package com.cytavel.atlas.application.task

import com.cytavel.abtest.core.config.AbUserInfo
import com.cytavel.dbbundle.helper.UserDbHelper

class AbTestUserInfo : AbUserInfo {
    override fun getUserId(): String? {
        return UserDbHelper.getInstance().getUserInfo().getUserId()
    }

    override fun getAccountId(): String? {
        return UserDbHelper.getInstance().getUserInfo().getAccountId()
    }
}
