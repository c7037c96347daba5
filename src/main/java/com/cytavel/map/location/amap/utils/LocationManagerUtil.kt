/*
 * Wraps the AMap location SDK for one-shot location fetches, location-permission checks and
 * pushing the privacy-agreement flag to the AMap SDKs. getOnceLocation checks the fine-location
 * permission, builds a single-fix client and resumes the caller with the first callback result.
 * Each result goes to reportOnceLocation, which sends it to recordCountForPages or
 * recordErrorForPages depending on its error code. Those two methods build one entity per page and
 * hand the list to the consume recorder inside the shared coroutine scope, so recording never
 * blocks the caller.
 */
package com.cytavel.map.location.amap.utils

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.os.SystemClock
import android.util.Log

import androidx.core.content.PermissionChecker

import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.navi.NaviSetting
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.maps.MapsInitializer
import com.amap.api.services.core.ServiceSettings
import com.cytavel.privacy.DeviceIdProvider
import com.cytavel.map.location.amap.AmapLocationFacade
import com.cytavel.map.location.amap.base.LocationClientFactory
import com.cytavel.map.location.amap.model.HLAmapLocationConsumeBusLine
import com.cytavel.map.location.amap.model.HLAmapLocationConsumeType
import com.cytavel.mapbundle.ubt.LocationConsumeRecorder as ConsumeRecorder
import com.cytavel.mapbundle.ubt.LocationCountEntity
import com.cytavel.map.location.amap.model.HLAmapLocationErrorEntity
import com.cytavel.map.location.amap.model.HLAmapLocationManagerType
import com.cytavel.map.location.amap.model.HLLocation
import com.cytavel.publicbundle.log.LogUtils

import kotlin.coroutines.resume

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine

object LocationManagerUtil {
    /**
     * Built on first use. SupervisorJob keeps one failed recording coroutine from cancelling its
     * siblings or the scope itself. The handler logs uncaught throwables rather than letting them
     * propagate.
     */
    private val coroutineScope: CoroutineScope by lazy {
        CoroutineScope(
            Dispatchers.Default + SupervisorJob() + (CoroutineExceptionHandler { _, throwable ->
                Log.e("LocationManagerUtil", "recordCoroutineScope", throwable)
            })
        )
    }


    /**
     * Start and end carry the same instant, so each count entity describes a single moment. The
     * business line here is always UNKNOWN, and pageId is assigned by the caller after
     * construction.
     */
    private fun buildCountEntity(
        locationManager: HLAmapLocationManagerType,
        time: Long,
        count: Double,
        locationType: HLAmapLocationConsumeType
    ): LocationCountEntity {
        return LocationCountEntity(
            businessLine = HLAmapLocationConsumeBusLine.UNKNOWN,
            count = count,
            startTimestamp = time,
            endTimestamp = time,
            locationType = locationType,
            locationManagerType = locationManager
        )
    }

    /**
     * Error counterpart of buildCountEntity, with the same UNKNOWN business line and a pageId
     * assigned by the caller afterwards.
     */
    private fun buildErrorEntity(
        locationManager: HLAmapLocationManagerType,
        errorCode: String,
        lastLocations: List<HLLocation>,
        locationType: HLAmapLocationConsumeType
    ): HLAmapLocationErrorEntity {
        return HLAmapLocationErrorEntity(
            businessLine = HLAmapLocationConsumeBusLine.UNKNOWN,
            errorCode = errorCode,
            lastLocations = lastLocations,
            locationType = locationType,
            locationManagerType = locationManager
        )
    }

    /**
     * Records a single-shot result against the top page. Nothing is recorded while recording is
     * disabled.
     */
    private fun reportOnceLocation(location: AMapLocation?) {
        if (!ConsumeRecorder.enableRecord)
            return

        // If there is no top activity, or the lookup throws, this becomes an empty string, and the
        // record is still made under that empty page id.
        val pageName = try {
            com.blankj.utilcode.util.ActivityUtils.getTopActivity()?.let {
                PageNameUtils.getPageName(it)
            } ?: ""
        } catch (e: Throwable) {
            ""
        }
        // Only errorCode 0 counts as success and records a count of 1.0. A null location or a
        // nonzero code records an error, with the code as text, or "" when the location is null.
        if (location != null && location.errorCode == 0) {
            recordCountForPages(
                HLAmapLocationManagerType.LOCATION_UTILS,
                listOf(pageName),
                1.0,
                HLAmapLocationConsumeType.ONCE
            )
        } else {
            recordErrorForPages(
                HLAmapLocationManagerType.LOCATION_UTILS,
                listOf(pageName),
                emptyList(),
                location?.errorCode?.toString() ?: "",
                HLAmapLocationConsumeType.ONCE
            )
        }
    }
    /**
     * Returns 0 when the context is null or the package lookup throws. Callers compare the result
     * against M, so 0 takes their below-M branch.
     */
    fun getTargetSdkVersion(context: Context?): Int {
        var targetSdkVersion = 0
        if (context == null) return targetSdkVersion
        try {
            val packageInfo = context.packageManager
                .getPackageInfo(context.packageName, 0)
            targetSdkVersion = packageInfo.applicationInfo.targetSdkVersion
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return targetSdkVersion
    }

    fun getScope(): CoroutineScope {
        return coroutineScope
    }

    /**
     * Splits the count evenly across pages, so count 1.0 over 4 pages gives 0.25 per entity. An
     * empty list records nothing. The time is read once on the calling thread, so every entity in
     * a batch shares one timestamp.
     */
    fun recordCountForPages(managerType: HLAmapLocationManagerType, pageIdList: List<String>, count: Double, locationType: HLAmapLocationConsumeType) {
        if (!pageIdList.isNullOrEmpty()) {
            val time = System.currentTimeMillis()
            val countForEach = count / pageIdList.size
            coroutineScope.launch {
                val list = pageIdList.map {
                    buildCountEntity(managerType, time, countForEach, locationType).apply { pageId = it }
                }
                ConsumeRecorder.recordCount(list)
            }
        }
    }

    /**
     * Unlike the count path, there is no emptiness check, so an empty page list still launches and
     * passes an empty list on. Every page's entity shares the same lastLocations list and error
     * string.
     */
    fun recordErrorForPages(
        managerType: HLAmapLocationManagerType,
        pageIdList: List<String>,
        lastLocations: List<HLLocation>,
        error: String,
        locationType: HLAmapLocationConsumeType
    ) {
        coroutineScope.launch {
            val list = pageIdList.map {
                buildErrorEntity(managerType, error, lastLocations, locationType).also { entity -> entity.pageId = it }
            }
            LocationConsumeRecorder.recordErrors(list)
        }
    }

    /**
     * Null, or either coordinate exactly 0.0, counts as invalid. For example, latitude 0.0 with
     * longitude 113.2 is invalid.
     */
    fun isInvalidLocation(location: AMapLocation?): Boolean {
        if (location == null) {
            return true
        }
        val latitude = location.latitude
        val lontitude = location.longitude
        return latitude == 0.0 || lontitude == 0.0
    }

    fun updatePrivacyStatus(context: Context) {
        // This holds the privacy-agreement flag, which is passed as both the shown and contained
        // values, and then as the agree value, to each AMap SDK: location (whose client is made
        // right after), map, navigation and search. Each keeps it for the process.
        val deviceId = DeviceIdProvider.isPrivacyAgreed(context)
        AMapLocationClient.updatePrivacyShow(context, deviceId, deviceId)
        AMapLocationClient.updatePrivacyAgree(context, deviceId)
        MapsInitializer.updatePrivacyShow(context, deviceId, deviceId)
        MapsInitializer.updatePrivacyAgree(context, deviceId)
        NaviSetting.updatePrivacyShow(context, deviceId, deviceId)
        NaviSetting.updatePrivacyAgree(context, deviceId)
        ServiceSettings.updatePrivacyShow(context, deviceId, deviceId)

        ServiceSettings.updatePrivacyAgree(context, deviceId)
    }

    /**
     * Returns the grant state and a code. Below API M, no check runs and the result is always
     * (false, -1). When granted, the code becomes the GRANTED constant; when denied, it stays -1.
     * Apps targeting M or higher use the platform check, and lower targets use PermissionChecker.
     */
    fun checkCoarseLocationPermission(context: Context): Pair<Boolean, Int> {
        var hasPermission = false
        var requestCode = -1
        // 先判断是否有权限。
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (getTargetSdkVersion(context) >= Build.VERSION_CODES.M) {
                if (context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    hasPermission = true
                    requestCode = PackageManager.PERMISSION_GRANTED
                } else {
                    hasPermission = false
                }
            } else {
                if (PermissionChecker.checkSelfPermission(
                        context,
                        Manifest.permission.ACCESS_COARSE_LOCATION
                    ) == PermissionChecker.PERMISSION_GRANTED
                ) {
                    hasPermission = true
                    requestCode = PermissionChecker.PERMISSION_GRANTED
                } else {
                    hasPermission = false
                }
            }
        }
        return hasPermission to requestCode
    }

    /**
     * Starts from the coarse-location result. Below Q that result is returned alone. From Q on,
     * the background permission must also be granted. If getting the coarse result throws, the
     * value stays at its initial true.
     */
    fun hasBackgroundLocationPermission(context: Context): Boolean {
        var hasPermission = true
        try {
            hasPermission = checkCoarseLocationPermission(context).first
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                return hasPermission
            }
            if (getTargetSdkVersion(context) >= Build.VERSION_CODES.M) {
                if (context.checkSelfPermission(Manifest.permission.ACCESS_BACKGROUND_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    hasPermission = false
                }
            } else {
                if (PermissionChecker.checkSelfPermission(
                        context,
                        Manifest.permission.ACCESS_BACKGROUND_LOCATION
                    ) != PackageManager.PERMISSION_GRANTED
                ) {
                    hasPermission = false
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return hasPermission
    }

    /**
     * A null context yields false. Otherwise the AndPermission library performs the check.
     */
    fun hasFineLocationPermission(context: Context?): Boolean {
        return context?.let {
            com.yanzhenjie.permission.AndPermission.hasPermissions(
                it,
                Manifest.permission.ACCESS_FINE_LOCATION
            )
        } ?: false
    }

    /**
     * Suspends until one location callback arrives or the caller cancels. Without the
     * fine-location permission it resumes with null at once. The isActive guards stop a resume
     * after cancellation.
     */
    internal suspend fun getOnceLocation(context: Context) = suspendCancellableCoroutine<AMapLocation?> { cont ->
        if (!hasFineLocationPermission(context)) {
            LogUtils.logInfo("LocationManager-------- getOnceLocationSu -------- 没有定位权限")
            if (cont.isActive) {
                cont.resume(null)
            }
            return@suspendCancellableCoroutine
        }
        try {
            val client = LocationClientFactory.createClient(context)
            // If the caller cancels before a fix arrives, the client is still destroyed.
            cont.invokeOnCancellation {
                client?.onDestroy()
            }
            // The interval is 1000 ms. Once-location mode delivers a single fix, the latest-fix
            // wait is off and cached fixes are allowed, so a cached result may come back.
            val option = LocationClientFactory.createOption(1000L * 1)
            option.locationMode = AMapLocationClientOption.AMapLocationMode.Hight_Accuracy
            option.isOnceLocation = true
            option.isOnceLocationLatest = false
            option.isLocationCacheEnable = true
            // Read before startLocation and passed along with the result. It is based on
            // elapsedRealtime, so wall-clock changes do not affect it.
            val time = SystemClock.elapsedRealtime()
            client?.setLocationListener { location ->
                reportOnceLocation(location)
                if (location != null) {
                    // Every non-null result except code 12 goes to the algorithm reporter. Only
                    // code 0 updates the facade's stored location.
                    if (location.errorCode != 12) {
                        AlgorithmLocationReporter.reportLocation(time, location)
                    }
                    if(location.errorCode == 0){
                        AmapLocationFacade.updateLocation(location)
                    }
                }
                // Resumes with whatever arrived, error or null included, before the client is
                // stopped and destroyed.
                if (cont.isActive) {
                    cont.resume(location)
                }
                client?.stopLocation()
                client?.onDestroy()
            }
            client?.setLocationOption(option)
            client?.startLocation()
        } catch (e: Exception) {
            e.printStackTrace()
            // If creating or starting the client throws, the continuation is cancelled with that
            // exception instead of being resumed with null.
            cont.cancel(e)
        }
    }


}
