/*
 * Supplies the mPaaS container with its API-to-scope permission list, and marks scopes as granted
 * when the device already holds their system permissions. initConfig must run first: it fills
 * configMap, which both getConfigurationList and checkPermission read, and checkPermission does
 * nothing while the map is empty. currentAppId and appDialogConfig are shared with the dialog
 * classes so they can pick dialog text for each app.
 */
package com.cytavel.bifrost.manager

import android.Manifest
import android.content.Context
import android.util.Log
import com.alibaba.ariver.kernel.common.RVProxy
import com.alibaba.ariver.permission.service.LocalAuthPermissionManager
import com.cytavel.rentcar.R
import com.mpaas.mriver.base.permission.Config
import com.mpaas.mriver.base.proxy.ApiPermissionConfigManagerProxy
import com.mpaas.mriver.base.proxy.ApiPermissionConfigProxy
import com.yanzhenjie.permission.AndPermission

class CustomApiPermissionConfigProxy : ApiPermissionConfigProxy {
    companion object {
        /**
         * Written by CustomAuthDialogProxy.interceptPermission and read by CustomPermissionDialog
         * to look up appDialogConfig.
         */
        var currentAppId: String? = null
        /**
         * Set only after checkPermission(appId, context) passes its early returns, so the
         * one-argument overload does nothing until a non-empty id has been checked once.
         */
        private var lastAppId: String? = null

        //权限名称和说明，以及对应的api
        val configMap = mutableMapOf<String, PermissionConfig>()

        //每个应用具体的弹窗配置
        val appDialogConfig = mutableMapOf<String, HashMap<String, PermissionConfig>>()

        //权限范围与对应的系统权限，空数组表示无需校验系统权限
        private val scopeMap = linkedMapOf<String, Array<String>>(
            Pair("camera", arrayOf(Manifest.permission.CAMERA)),
            Pair("album", arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)),
            Pair("location", arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)),
            Pair("audioRecord", arrayOf(Manifest.permission.RECORD_AUDIO)),
            Pair("file", arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)),
            Pair("bluetooth", arrayOf()),
            Pair("contact", arrayOf()),
            Pair("mainCity", arrayOf()),
            Pair("clipBoard", arrayOf()),
            Pair("ta_tb_auth", arrayOf()),
            Pair("alirun", arrayOf()),
            Pair("invoiceTitle", arrayOf()),
            Pair("address", arrayOf()),
            Pair("userInfo", arrayOf()),
        )

        /**
         * Repeats the check for the id held in lastAppId; if none is stored, the call stops at the
         * empty-id test.
         */
        fun checkPermission(context: Context) {
            checkPermission(lastAppId, context)
        }

        //校验用户是否已经开启系统权限，如已开启，则mPass不再弹窗申请
        fun checkPermission(appId: String?, context: Context) {
            if (appId.isNullOrEmpty()) {
                return
            }

            // An empty configMap means initConfig has not run yet, so nothing is marked and
            // lastAppId keeps its old value.
            if (configMap.isEmpty()) {
                return
            }

            Log.d("ConfigProxy", "checkPermission")

            lastAppId = appId

            val config = RVProxy.get(ApiPermissionConfigManagerProxy::class.java)

            // A scope with an empty array, such as bluetooth, is always marked; the others are
            // marked only when AndPermission reports their listed permissions as held, and
            // location lists both fine and coarse. The key gets a prefix, so camera becomes
            // scope.camera, and nothing is ever set back to false here.
            scopeMap.forEach { (scope, permissionList) ->
                if (permissionList.isEmpty() || AndPermission.hasPermissions(context, *permissionList)) {
                    config.setPermissionState(appId, "scope.$scope", true)
                }
            }
        }

        //保存应用的具体弹窗配置
        fun initAppDialogConfig(appId: String, config: HashMap<String, PermissionConfig>) {
            // Replaces any earlier map for the same app id.
            appDialogConfig[appId] = config
        }

        fun initConfig(context: Context) {
            Log.d("ConfigProxy", "initConfig")
            // Clearing first makes repeated calls rebuild the map instead of keeping old entries.
            configMap.clear()

            configMap["camera"] = PermissionConfig(
                context.getString(R.string.permission_title_camera),
                context.getString(R.string.permission_desc_camera),
                arrayOf("scan")
            )

            configMap["album"] = PermissionConfig(
                context.getString(R.string.permission_title_storage),
                context.getString(R.string.permission_desc_storage),
                arrayOf(
                    "saveImage",
                    "saveVideosToPhotosAlbum"
                )
            )

            configMap["location"] = PermissionConfig(
                context.getString(R.string.permission_title_location),
                context.getString(R.string.bifrost_permission_location),
                arrayOf("getLocation", "getCurrentLocation")
            )

            configMap["audioRecord"] = PermissionConfig(
                context.getString(R.string.permission_title_audio),
                context.getString(R.string.permission_desc_audio),
                arrayOf("startAudioRecord")
            )

            configMap["file"] = PermissionConfig(
                context.getString(R.string.permission_title_storage),
                context.getString(R.string.permission_desc_storage),
                arrayOf("saveFile", "getFileInfo")
            )
        }
    }

    /**
     * Rewrites the LocalAuthPermissionManager.b entries for four Bluetooth API names so that they
     * no longer list BLUETOOTH or BLUETOOTH_ADMIN.
     */
    private fun fixBluetooth() {
        val list = LocalAuthPermissionManager.b

        //校验的时候去掉蓝牙权限
        fun keyCallBack(key: String) {
            val permissions = list[key]
            // Missing keys and empty arrays are skipped; [BLUETOOTH, BLUETOOTH_ADMIN,
            // ACCESS_FINE_LOCATION] becomes [ACCESS_FINE_LOCATION].
            if (permissions?.isNotEmpty() == true) {
                val new = permissions.filter { p ->
                    p != Manifest.permission.BLUETOOTH && p != Manifest.permission.BLUETOOTH_ADMIN
                }.toTypedArray()
                list[key] = new
            }
        }

        keyCallBack("enableBluetooth")
        keyCallBack("connectBLEDevice")
        keyCallBack("openBluetoothAdapter")
        keyCallBack("getBeacons")
    }

    /**
     * Emits one Config per API name, with the scope key passed twice; the five initConfig entries
     * yield 8 configs, and album alone gives saveImage and saveVideosToPhotosAlbum.
     */
    override fun getConfigurationList(): List<Config?> {
        val configList = mutableListOf<Config?>()
        configMap.forEach { (key, value) ->
            value.api.forEach { api ->
                configList.add(
                    Config(
                        api, key, key
                    )
                )
            }
        }
        // Runs on every call; arrays that are already filtered pass through unchanged.
        fixBluetooth()
        return configList
    }
}
