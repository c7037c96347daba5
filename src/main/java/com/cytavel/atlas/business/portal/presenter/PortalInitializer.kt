/*
 * Sets up two shared platform components: the Lego engine hooks and the permission library
 * options. registerLegoEngine installs an anonymous EngineApi in EngineHolder. It routes service
 * lookups to ServiceRouter, builds tracking parameters from the current user and location, answers
 * feature switches from the Platform config module, opens pages through IntentNavigator, and sends
 * exposure, click and point events to HiUbtManager. initPlatformPermission uses the same non-pro
 * debug rule and also sends the permission library's tracking points to HiUbtManager. The engine
 * reads user, location and config on each call, not once at registration.
 */
@file:JvmName("PortalInitializer")

package com.cytavel.atlas.business.portal.presenter

import android.content.Context
import com.cytavel.android.component.logger.core.HbLogger
import com.cytavel.bundlelibrary.util.IntentNavigator
import com.cytavel.configcenterclient.ConfigCenterManager
import com.cytavel.dbbundle.helper.UserDbHelper
import com.cytavel.gateway.GatewayConfig
import com.cytavel.hiubt.HiUbtManager
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.CustomUbtEvent
import com.cytavel.hiubt.event.ExposeEvent
import com.cytavel.hiubt.event.UbtPointEvent
import com.cytavel.library.lego.EngineHolder
import com.cytavel.library.lego.engine.EngineApi
import com.cytavel.mapbundle.LocationManager2
import com.cytavel.router.ServiceRouter
import com.cytavel.user.service.services.localcity.LocalCityProvider
import com.yanzhenjie.platform.PlatformPermissionCallback
import com.yanzhenjie.platform.PlatformPermissionConfig
import com.yanzhenjie.platform.PlatformPermissionOptions

fun registerLegoEngine() {
    EngineHolder.engine = object : EngineApi {
        override fun <I> getService(service: Class<I>, tag: String): I? {
            // An empty tag yields null instead of a router lookup.
            return if (tag.isNullOrEmpty()) {
                null
            } else {
                ServiceRouter.getService(service, tag)
            }
        }

        // A new HashMap is built on every call. A null uid, a missing LocalCityProvider or missing
        // city info becomes an empty string, while the location manager's city and ad codes are
        // stored exactly as returned.
        override fun getTrackingParams(context: Context): Map<String, Any> {
            val map = HashMap<String, Any>()
            map["uid"] = UserDbHelper.getInstance().currentUser.uid ?: ""
            map["lat"] = LocationManager2.getInstance().lastLatLng.latitude.toString()
            map["lng"] = LocationManager2.getInstance().lastLatLng.longitude.toString()
            map["originCityCode"] = LocationManager2.getInstance().cityCode
            map["originAdCode"] = LocationManager2.getInstance().adCode
            val provider = ServiceRouter.getService(LocalCityProvider::class.java)
            val cityInfo = provider?.getLocalCityInfo(context)
            map["cityCode"] = cityInfo?.cityCode ?: ""
            map["adCode"] = cityInfo?.adCode ?: ""
            return map
        }

        override fun getValue(key: String): Any? {
            // Three Lego switches are fixed to true. The others are read from the Platform config
            // module with the default shown, so a key absent there gives that default:
            // lego_opt_stagger gives false and ENABLE_PRE_NUM_LOAD_MORE gives true. Any unlisted
            // key yields null.
            return when (key) {
                "lego_opt_dsl_data_source" -> true
                "lego_opt_dsl_card" -> true
                "lego_temp_spot_light" -> true
                "lego_ab_insert_opt_string" -> ConfigCenterManager.getInstance().getModuleTweak("Platform").getString("lego_ab_insert_opt_string", "PLATFORM_SEARCH_RESULT,PLATFORM_SEARCH_SUGGESTION")
                "ENABLE_PRE_NUM_LOAD_MORE" -> ConfigCenterManager.getInstance().getModuleTweak("Platform").getBoolean("ENABLE_PRE_NUM_LOAD_MORE", true)
                "lego_opt_stagger" -> ConfigCenterManager.getInstance().getModuleTweak("Platform").getBoolean("lego_opt_stagger", false)
                "lego_opt_valid_expose" -> ConfigCenterManager.getInstance().getModuleTweak("Platform").getBoolean("lego_opt_valid_expose", true)
                "lego_opt_stagger_v2" -> ConfigCenterManager.getInstance().getModuleTweak("Platform").getBoolean("lego_opt_stagger_v2", true)
                "LEGO_OPT_BANNER_CARD" -> ConfigCenterManager.getInstance().getModuleTweak("Platform").getBoolean("LEGO_OPT_BANNER_CARD", true)
                "repeat_crash_duration" -> ConfigCenterManager.getInstance().getModuleTweak("Platform").getString("repeat_crash_duration", "")
                "Lego_module_continuous_error_limit_android" -> ConfigCenterManager.getInstance().getModuleTweak("Platform").getString("Lego_module_continuous_error_limit_android", "")
                "exposeDynamicWhenDataReadyV2" -> ConfigCenterManager.getInstance().getModuleTweak("Platform").getString("exposeDynamicWhenDataReadyV2", "")
                else -> null
            }
        }

        override fun init(context: Context, pageFlag: String, cityCode: String) {
            context?.let {
                // Navigation happens only for a non-empty pageFlag, which becomes the
                // IntentNavigator target. An empty or null flag does nothing.
                if (!pageFlag.isNullOrEmpty()) {
                    IntentNavigator.from(it)
                        .to(pageFlag)
                        .start()
                }
            }
        }

        // Engine trace messages go to HbLogger at info level under the given tag.
        override fun trackEvent(tag: String, msg: String) {
            HbLogger.info(tag, msg)
        }

        override fun trackExpose(categoryId: String, pageId: String, moduleId: String, businessInfo: HashMap<String, String>?) {
            // moduleId is passed to the ExposeEvent constructor twice. Business info is merged
            // only when the map is provided.
            val expose = ExposeEvent(categoryId, pageId, moduleId, moduleId, 1)
            businessInfo?.let {
                expose.putAllBusinessInfo(it)
            }
            HiUbtManager.getInstance().trackEvent(expose)
        }

        override fun trackClick(categoryId: String, pageId: String, buttonName: String, businessInfo: HashMap<String, String>?) {
            // As in trackExpose, a null businessInfo sends the click event without extra fields.
            val click = ClickButtonEvent(categoryId, pageId, buttonName)
            businessInfo?.let {
                click.putAllBusinessInfo(it)
            }
            HiUbtManager.getInstance().trackEvent(click)
        }

        override fun trackPage(tag: String, currentPageId: String) {
            // Page changes are forwarded to HbLogger.e, with the page id as the message.
            HbLogger.e(tag, currentPageId)
        }

        override fun isDebug(): Boolean {
            // Debug is on for every gateway env other than pro, including a null env, because the
            // literal "pro" is the receiver of equals.
            return !"pro".equals(GatewayConfig.getInstance().env)
        }

        override fun trackClickSimple(pointId: String, categoryId: String, businessInfo: HashMap<String, String>) {
            // Simple clicks become UbtPointEvent entries. The map parameter is non-null, so its
            // business info is always merged.
            HiUbtManager.getInstance()
                    .trackEvent(UbtPointEvent(pointId, categoryId)
                            .apply {
                                businessInfo?.let {
                                    putAllBusinessInfo(it)
                                }
                            })
        }

        override fun trackExposeSimple(eventID: String, categoryId: String, businessInfo: HashMap<String, String>) {
            // Simple exposures become CustomUbtEvent entries built from eventID and categoryId,
            // with all of businessInfo merged.
            HiUbtManager.getInstance()
                    .trackEvent(CustomUbtEvent(eventID, categoryId)
                            .apply {
                                businessInfo?.let {
                                    putAllBusinessInfo(it)
                                }
                            })
        }
    }
}

fun initPlatformPermission() {
    // The options are applied once through PlatformPermissionConfig.init. debugMode follows the
    // same non-pro rule as isDebug.
    PlatformPermissionConfig.init(PlatformPermissionOptions().apply {
        debugMode = !"pro".equals(GatewayConfig.getInstance().env)
        // closeDelayAlert comes from the platform_close_delay_alert_msg switch and is false when
        // the switch is unset.
        closeDelayAlert = ConfigCenterManager.getInstance().getModuleTweak("Platform").getBoolean("platform_close_delay_alert_msg", false) ?: false
        callback = object : PlatformPermissionCallback {
            override fun trackPoint(pointId: String, categoryId: String, businessInfo: HashMap<String, String>) {
                // The event returned by putAllBusinessInfo is the one tracked, so each permission
                // point reaches HiUbtManager with its full business info.
                HiUbtManager.getInstance()
                        .trackEvent(
                                UbtPointEvent(
                                        pointId,
                                        categoryId
                                ).putAllBusinessInfo(businessInfo)
                        )
            }
        }
    })
}
