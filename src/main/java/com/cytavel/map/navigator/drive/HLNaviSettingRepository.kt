package com.cytavel.map.navigator.drive

import android.app.Application
import com.google.gson.Gson
import com.cytavel.vehiclemap.util.NaviSettingStore

/**
 * The navigation settings the settings page (NavigationSettingActivity) stored, for the
 * navigation screen. Until one is stored the defaults of that page apply.
 */
class HLNaviSettingRepository private constructor(private var application: Application) {

    private var cached: HLNaviSettingModel? = null

    /** The settings; [reload] reads the store again rather than the copy read before. */
    fun read(reload: Boolean): HLNaviSettingModel? {
        if (!reload && cached != null) return cached
        val stored = NaviSettingStore.getSetting(application)
        val model = if (stored.isEmpty()) {
            HLNaviSettingModel(showTraffic = true, showVectorline = true)
        } else {
            try {
                Gson().fromJson(stored, HLNaviSettingModel::class.java)
            } catch (e: Exception) {
                null
            }
        }
        cached = model
        return model
    }

    companion object {
        @Volatile
        private var instance: HLNaviSettingRepository? = null

        /** The one repository, reading through the application handed in last. */
        fun getInstance(application: Application): HLNaviSettingRepository = synchronized(this) {
            instance?.also { it.application = application }
                ?: HLNaviSettingRepository(application).also { instance = it }
        }
    }
}
