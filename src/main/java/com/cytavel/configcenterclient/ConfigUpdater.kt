/*
 * Describes how modules get updated: update takes module codes, and the nested types do three
 * jobs. They carry each module's known versions and gray markers into a RequestModel, report
 * results through UpdateCallback, and track each module's progress.
 */
package com.cytavel.configcenterclient

import com.cytavel.configcenterclient.core.ModuleItem

interface ConfigUpdater {

    interface UpdateCallback {
        fun onSuccess(map: Map<String, ModuleItem?>?)

        fun onError(e: Throwable?)
    }

    /**
     * ConfigCenterManager refreshes a new listener on UPDATE_SUCCESS and resets it on
     * UPDATE_FAILED.
     */
    enum class ModuleUpdateState {
        UN_UPDATED,
        UPDATING,
        UPDATE_FAILED,
        UPDATE_SUCCESS
    }

    data class GrayModel(val keyCode: String, val grayVersion: Int)
    data class BaseModuleInfo(
        val moduleCode: String, val appVersion: String?,
        val dataVersion: Int,
        val gray: List<GrayModel>?
    )

    fun update(moduleCodeArray: Array<String>)

    data class RequestModel(
        val appCode: String, val platformCode: String, val appVersion: String,
        val uuid: String?,
        val modules: List<BaseModuleInfo>,
        val cityCode: String?,
        val ssid: String?,
        val userGuid: String?,
        val action: String = "user.mobileconfig.getConfig"
    )
}
