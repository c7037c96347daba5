package com.cytavel.dyconfig.starter

import android.content.IntentFilter
import android.os.Handler
import android.os.Looper
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.cytavel.bundlelibrary.business.receiver.LoginOrOutReceiver
import com.cytavel.dyconfig.core.depository.DyConfigRepository
import com.cytavel.dyconfig.ext.UpdateConfigReason
import com.cytavel.dyconfig.util.AppUtils
import com.cytavel.dyconfig.util.GsonJsonParser
import com.cytavel.dyconfig.util.JsonParser
import com.cytavel.gateway.GatewayConfig
import com.cytavel.hiubt.BasicInfoProvider
import com.cytavel.hiubt.HiUbtManager

/**
 * The dynamic-config module's link to the app: the application (found through ActivityThread),
 * the gateway environment, the app's UBT (events, and the user and location of its basic info)
 * and the repository, made at first use — it loads the stored items and refreshes them from the
 * config server, and again at each login (a logout drops the user's items), as the app's login
 * broadcasts tell.
 */
internal object AppStarter {
    private val parser = GsonJsonParser()
    private val mainHandler by lazy { Handler(Looper.getMainLooper()) }

    @Volatile
    private var repository: DyConfigRepository? = null
    private var followingLogin = false

    private fun followLogin() {
        val receiver = LoginOrOutReceiver()
        receiver.setListener(object : LoginOrOutReceiver.LoginStatusListener {
            override fun onLoginSuccess() {
                repository?.refresh(UpdateConfigReason.LOGIN_SUCCESS)
            }

            override fun onLogoutSuccess() {
                repository?.refresh(UpdateConfigReason.LOGOUT_SUCCESS)
            }
        })
        val filter = IntentFilter("com.cytavel.login.action")
        filter.addAction("com.cytavel.logout.action")
        LocalBroadcastManager.getInstance(AppUtils.getApplication()).registerReceiver(receiver, filter)
    }

    /** Where events go: the app's UBT. */
    interface Analytics {
        fun track(eventId: String, category: String, properties: HashMap<String, String>)
    }

    /** The device's position, as the config requests carry it. */
    class LocationInfo(private val info: BasicInfoProvider) {
        fun getCityCode(): String? = info.cityCode
        fun getAdCode(): String? = info.adCode
        fun getLat(): Number? = info.latitude?.toDoubleOrNull()
        fun getLng(): Number? = info.longitude?.toDoubleOrNull()
    }

    /** The repository; null while it can't be made (no application or network layer yet). */
    fun repository(): DyConfigRepository? {
        repository?.let { return it }
        synchronized(this) {
            if (repository == null) {
                repository = try {
                    DyConfigRepository(AppUtils.getApplication(), getEvnDep())
                } catch (e: Exception) {
                    null
                }
                if (repository != null && !followingLogin) {
                    followingLogin = true
                    followLogin()
                }
            }
            return repository
        }
    }

    /** The app's UBT once it is set up, else null (nothing is tracked). */
    fun analytics(): Analytics? {
        val ubt = ubt() ?: return null
        return object : Analytics {
            override fun track(eventId: String, category: String, properties: HashMap<String, String>) {
                ubt.trackWithCategory(eventId, category, properties)
            }
        }
    }

    fun getAppName(): String = AppUtils.getAppName(AppUtils.getApplication())

    fun getSsid(): String = AppUtils.getOrCreateSsid(AppUtils.getApplication())

    /** The user the app's UBT reports (getUserGuid, getUserNewId). */
    fun getUserInfo(): BasicInfoProvider? = ubt()?.basicInfoProvider

    fun getLocationInfo(): LocationInfo? = getUserInfo()?.let { LocationInfo(it) }

    fun jsonParser(): JsonParser = parser

    fun runOnMain(block: () -> Unit) {
        if (Looper.myLooper() == Looper.getMainLooper()) block() else mainHandler.post(block)
    }

    /** The gateway environment ("fat", "uat", "pre", "pro"). */
    fun getEvnDep(): String = GatewayConfig.getInstance().environment

    fun getCurrentVersion(): String = AppUtils.getVersionName(AppUtils.getApplication())

    private fun ubt(): HiUbtManager? = try {
        HiUbtManager.getInstance()
    } catch (e: RuntimeException) {
        null
    }
}
