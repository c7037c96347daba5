package com.cytavel.dbbundle.db

import com.cytavel.dbbundle.database.model.CacheRecord
import com.cytavel.dbbundle.helper.UserDbHelper

/** The signed-in user's stored login (UserDbHelper's record) under the name its callers use. */
class DBAccessor private constructor() {

    fun getLoginInfo(): CacheRecord = UserDbHelper.getInstance().currentUser

    companion object {
        private val INSTANCE = DBAccessor()

        @JvmStatic
        fun getInstance(): DBAccessor = INSTANCE
    }
}
