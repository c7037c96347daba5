/*
 * Sets up the web container SDK once per process and delivers a ready callback on the main thread.
 * Every call refreshes the privacy-consent flag. The first successful call also reads an optional
 * remote string, builds the container with gateway, token, cookie and tracking hooks, checks that
 * an implementation is registered and sets the user agent. Each call then queues its callback
 * behind SDK completion.
 */
package com.cytavel.rent.homepage.realm

import android.app.Application
import android.content.pm.ApplicationInfo
import android.os.Handler
import android.os.Looper
import android.webkit.WebView
import com.cytavel.android.component.logger.core.Logger
import com.cytavel.privacy.DeviceIdProvider
import com.cytavel.bundlelibrary.util.UserAgentUtils
import com.cytavel.configcenterclient.ConfigCenterManager
import com.cytavel.dbbundle.helper.UserDbHelper
import com.cytavel.gateway.GatewayConfig
import com.cytavel.hb.web.WebContainer
import com.cytavel.hb.web.WebContainerDelegate
import com.cytavel.hiubt.HiUbtManager
import com.cytavel.mapbundle.LocationManager2

internal object RealmSdkInitializer {
    /**
     * Set only after every setup step succeeds; a throw leaves it false, so the next call repeats
     * the whole setup.
     */
    private var sdkInitialized = false
    private val mainHandler = Handler(Looper.getMainLooper())

    private fun logReadyAndInvoke(ready: () -> Unit) {
        Logger.info(
            "RentRealm",
            "sdk ready version=${WebContainerDelegate.sdkVersion()} offline=${WebContainerDelegate.offline()?.isReady}",
        )
        ready()
    }

    private fun postReady(ready: () -> Unit) {
        mainHandler.post { logReadyAndInvoke(ready) }
    }

    fun initialize(application: Application, ready: () -> Unit) {
        // Runs before the one-time block, so a later consent change still reaches the SDK.
        WebContainerDelegate.updatePrivacyAgree(application, DeviceIdProvider.isPrivacyAgreed(application))
        if (!sdkInitialized) {
            val env = GatewayConfig.getInstance().getEnv()
            // Any exception here falls back to null, which setUserAgent receives as is and the log
            // below reports as present=false.
            val serverConfig = try {
                ConfigCenterManager.getAbTweaks()
                    .getModuleTweak("Platform")
                    .getString("oho_realm_cfg", null)
            } catch (exception: Exception) {
                Logger.warn("RentRealm", "SDK config unavailable: ${exception.javaClass.simpleName}")
                null
            }
            WebContainer.initialize(application) {
                configureInfo {
                    setAppName("CarHire-Android")
                    setEnv(env)
                    // A configured server (GatewayConfig.setServerUrl) answers the package checks instead.
                    setServerGateway(GatewayConfig.getInstance().getServerUrl()?.let { "$it/api" } ?: "https://gw.ridehub.example/api")
                    setUserAgent(serverConfig)
                    setTokenProvider {
                        UserDbHelper.getInstance().getUser().getToken()
                    }
                    setCookieProvider {
                        LocationManager2.getInstance().getDistrict()
                    }
                }
                addConfigBlock {
                    // Verbose output is off only when the environment is exactly "pro".
                    setVerbose(env != "pro")
                    setOfflineEnabled(true)
                    setCacheEnabled(false)
                    setTracker { pointId, categoryId, userInfo ->
                        HiUbtManager.getInstance().trackPoint(pointId, categoryId, userInfo)
                    }
                }
            }
            Logger.info(
                "RentRealm",
                "SDK configured env=$env remoteCatalog=true config=Platform/oho_realm_cfg present=${!serverConfig.isNullOrBlank()}",
            )
            // A version of "noImpl" means no container implementation is registered, so setup
            // stops before the user agent is set.
            if (WebContainerDelegate.sdkVersion() == "noImpl") {
                throw IllegalStateException("Realm SDK service not registered")
            }
            WebContainerDelegate.setUserAgent(
                "${UserAgentUtils.getUserAgent(application)}; app=carhire; env=$env; " +
                    "webContainer=realm_${WebContainerDelegate.sdkVersion()}",
            )
            if ((application.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
                WebView.setWebContentsDebuggingEnabled(true)
            }
            sdkInitialized = true
        }
        // Registered outside the guard so every caller's callback runs; postReady moves it to the
        // main thread whatever thread completion arrives on.
        WebContainerDelegate.afterSdkInitCompleted { postReady(ready) }
    }
}
