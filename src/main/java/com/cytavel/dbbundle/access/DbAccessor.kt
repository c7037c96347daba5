package com.cytavel.dbbundle.access

import com.cytavel.dbbundle.database.model.CacheRecord
import com.cytavel.dbbundle.helper.UserDbHelper

/** The signed-in user's stored record (UserDbHelper's) under the name its callers use. */
class DbAccessor private constructor() {

    val userInfo: CacheRecord
        get() = UserDbHelper.getInstance().currentUser

    companion object {
        private val INSTANCE = DbAccessor()

        @JvmStatic
        fun getInstance(): DbAccessor = INSTANCE
    }
}
