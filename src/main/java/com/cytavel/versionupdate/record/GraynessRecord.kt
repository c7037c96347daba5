package com.cytavel.versionupdate.record

import android.content.Context
import com.cytavel.versionupdate.entity.UpdateInfo

/**
 * Keeps the grayscale test id of the last update answer; the next check sends it back.
 */
object GraynessRecord {
    private const val PREFS = "app_update_grayness"
    private const val KEY_TEST_ID = "test_id"

    fun saveTestId(context: Context?, updateInfo: UpdateInfo) {
        context ?: return
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(KEY_TEST_ID, updateInfo.testId).apply()
    }

    fun fetchTestId(context: Context?): String? =
        context?.getSharedPreferences(PREFS, Context.MODE_PRIVATE)?.getString(KEY_TEST_ID, null)
}
