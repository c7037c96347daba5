/*
 * Reports location-mock findings to a MockInfoListener as a MockInfo code in a shared map. A
 * singleton keeps one LocationProvider, which is set when the first instance is built. When a
 * remote switch is on and the device looks like a sandbox or emulator, checkMock reports at once.
 * Otherwise it maps the provider's result or error codes into the map.
 */
package com.cytavel.devicefingerprint.fingerprint.anti

import android.content.Context
import android.util.Log
import com.cytavel.configcenterclient.ConfigCenterManager
import com.cytavel.devicefingerprint.fingerprint.anti.AntiSandBox.AntiSandBoxDetector
import com.cytavel.devicefingerprint.fingerprint.anti.AntiSandBox.EmulatorDetector
import com.cytavel.devicefingerprint.fingerprint.anti.AntiSandBox.LocationProvider
import com.cytavel.devicefingerprint.fingerprint.anti.callback.MockInfoListener
import org.json.JSONObject

class AntiCheckMockManager private constructor(context: Context) {

    companion object {

        @Volatile
        private var instance: AntiCheckMockManager? = null
        @Volatile
        private var checker: LocationProvider? = null

        /**
         * Double-checked locking. The outer read skips the lock once the instance exists, and the
         * inner check stops two threads from each building one. Only the first caller's context is
         * used.
         */
        fun getOrCreateInstance(context: Context): AntiCheckMockManager? {
            return instance ?: synchronized(AntiCheckMockManager::class) {
                instance ?: AntiCheckMockManager(context).also {
                    instance = it
                }
            }
        }

        fun getOrCreateChecker(context: Context): LocationProvider? {
            // Does not store the provider it gets; the init block assigns it to checker.
            return checker ?: LocationProvider.getOrCreate(context)
        }
    }

    private val mockInfo: HashMap<String, String> by lazy {
        HashMap<String, String>()
    }

    init {
        checker = getOrCreateChecker(context)
    }

    private fun getMockInfoMap() = mockInfo

    /**
     * 是否开启位置信息校验
     */
    private fun isMockCheckEnabled():Boolean{
        return try {
            // An empty config value, unparseable JSON or a missing ismock_check key all give
            // false.
            val config = ConfigCenterManager.getAbTweaks().getModuleTweak("hitch")
                .getValue("security_department_uniform_config", "").toString()
            if (config.isNotEmpty()) {
                JSONObject(config).optBoolean("ismock_check")
            } else {
                false
            }
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

    /**
     * 检查mock
     */
    fun checkMock(context: Context?,listener:MockInfoListener) {
        // A null context does nothing, and the listener is never called.
        if (context != null) {
            val emulatorDetector = EmulatorDetector(context)
            // When enabled, a sandbox or emulator is reported at once; otherwise the location
            // check runs and its result reaches the listener.
            if (isMockCheckEnabled() && (AntiSandBoxDetector.isSandbox() || emulatorDetector.isEmulator)) {
                mockInfo["MockInfo"] = "20210"
                listener.onSuccess(getMockInfoMap())
            } else {
                Log.d("AntiCheckMockManager", "getMapMockInfo:xxx")
                checker?.initLocationManager()
                checker?.requestLocation({ errorCode ->
                    // 根据定位结果码记录模拟定位信息
                    when (errorCode) {
                        109 -> getMockInfoMap()["MockInfo"] =
                            "20020"
                        110 -> getMockInfoMap()["MockInfo"] = "1"
                        else -> {}
                    }
                    // Other codes leave the map as it was, so the listener may receive an earlier
                    // call's value or an empty map.
                    listener?.onSuccess(getMockInfoMap())
                }, { errorCode, errorMsg ->
                    when (errorCode) {
                        107 -> getMockInfoMap()["MockInfo"] = "-1"
                        // For codes 112 and 113, the provider's error message itself becomes the
                        // stored value.
                        112, 113 -> getMockInfoMap()["MockInfo"] =
                            errorMsg
                        else -> {}
                    }
                    listener?.onFailure(getMockInfoMap())
                })
            }
        }
    }
}
