package com.cytavel.abtest.core.storage

import android.content.Context
import com.cytavel.abtest.core.bean.AbExceptionInfo
import com.cytavel.abtest.core.util.ApplicationHolder

/**
 * The batch of non-metric exposures waiting to be reported, kept in the app's preferences (one
 * file per A/B environment) so that it outlives the process.
 */
class ExceptionInfoStorage(env: String) {

    private val prefs = ApplicationHolder.getApplication()
        .getSharedPreferences("abtest_exception_info_$env", Context.MODE_PRIVATE)

    @Synchronized
    fun getExceptionInfos(): List<AbExceptionInfo> =
        AbExceptionInfoSerializer.deserialize(prefs.getString(KEY_INFOS, null))

    @Synchronized
    fun save(info: AbExceptionInfo) {
        val infos = AbExceptionInfoSerializer.deserialize(prefs.getString(KEY_INFOS, null))
        infos.add(info)
        prefs.edit().putString(KEY_INFOS, AbExceptionInfoSerializer.serialize(infos)).apply()
    }

    @Synchronized
    fun clear() {
        prefs.edit().remove(KEY_INFOS).apply()
    }

    private companion object {
        const val KEY_INFOS = "exception_infos"
    }
}
