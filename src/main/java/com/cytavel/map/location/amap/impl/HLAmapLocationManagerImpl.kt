/*
 * Wraps the AMap location SDK as one manager for continuous tracking shared by named business
 * scenes, for one-shot requests, and for a cache of the latest fix. startLocation adds a scene and
 * starts a single continuous AMapLocationClient only if it is not already running. stopBusiness
 * stops that client when the last scene goes, or when the background scene is removed. Each
 * continuous result goes through onLocationChanged, which reports it, throttles BusinessCallback
 * delivery per type, stores valid fixes via updateLastLocation and then notifies map listeners or
 * error callbacks. One-shot requests get their own client per call and destroy it after the first
 * callback, unless an external LocationService handles them. context is set only by
 * registerGpsReceiver or requestAppLocation, so helpers that need it do nothing until one of those
 * has run.
 */
package com.cytavel.map.location.amap.impl

import android.app.Notification
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.SharedPreferences
import android.location.Location
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.os.SystemClock
import android.text.TextUtils
import android.util.Log

import androidx.core.app.NotificationCompat

import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.amap.api.location.CoordinateConverter
import com.amap.api.maps.LocationSource
import com.amap.api.maps.model.LatLng
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.AppUtils
import com.cytavel.bundlelibrary.business.config.icon.AppIconConfig
import com.cytavel.bundlelibrary.notification.NotificationChannelUtils
import com.cytavel.map.location.amap.callback.BusinessCallback
import com.cytavel.map.location.amap.callback.LocationCallback
import com.cytavel.map.location.amap.callback.LocationErrorCallback
import com.cytavel.map.location.amap.callback.LocationRecorder
import com.cytavel.map.location.amap.callback.LocationStateListener
import com.cytavel.map.location.amap.base.HLAMapLocationClient
import com.cytavel.map.location.amap.base.HLLocationDataSource
import com.cytavel.map.location.amap.base.LocationClientFactory
import com.cytavel.map.location.amap.model.HLAmapLocationConsumeType
import com.cytavel.map.location.amap.model.HLAmapLocationManagerType
import com.cytavel.map.location.amap.model.HLAmapLocationParams
import com.cytavel.map.location.amap.model.HLAmapLocationType
import com.cytavel.map.location.amap.model.HLLocation
import com.cytavel.map.location.amap.utils.AddressUtils
import com.cytavel.map.location.amap.utils.BackgroundStateUtils
import com.cytavel.map.location.amap.utils.ConfigUtils
import com.cytavel.map.location.amap.utils.DataSourceRegistry
import com.cytavel.map.location.amap.utils.DeviceUtils
import com.cytavel.map.location.amap.utils.LocationPermissionConfig
import com.cytavel.map.location.amap.utils.LocationStatsRecorder
import com.cytavel.map.location.amap.utils.PermissionUtils
import com.cytavel.map.location.amap.utils.SystemStateUtils
import com.cytavel.map.location.correction.LocationCorrector
import com.cytavel.map.location.sensor.SensorHelper
import com.cytavel.map.location.sensor.impl.SensorImpl
import com.cytavel.map.location.service.LocationServiceManager
import com.cytavel.map.location.service.callback.LocationServiceCallback
import com.cytavel.map.location.service.model.HelloLocationBean
import com.cytavel.map.location.service.model.LocationBusinessInfo
import com.cytavel.map.location.service.model.LocationBusinessType
import com.cytavel.map.location.service.model.LocationParams
import com.cytavel.publicbundle.log.Logger
import com.cytavel.publicbundle.observer.model.AppState

import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.HashMap
import java.util.Locale
import java.util.concurrent.BlockingQueue
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.CopyOnWriteArraySet
import java.util.concurrent.Executors
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.RejectedExecutionException
import java.util.concurrent.ThreadLocalRandom
import java.util.concurrent.ThreadPoolExecutor

/**
 * Acts as the listener for the continuous client created in prepareLocationClient; one-shot
 * clients get separate listener objects instead.
 */
class HLAmapLocationManagerImpl : AMapLocationListener {

    companion object {
        // Handler消息类型
        private const val MSG_LOCATION_TIMER = 1000
        private const val MSG_REMOVE_TIMER = 2000

        // 业务场景常量
        private const val BUSINESS_SCENE_BACKGROUND = "BackgroundScene"

        /**
         * isLocationStale compares wall-clock time against lastLocationTime with this limit; a fix
         * stored at t=0 counts as stale from t=120001 ms on.
         */
        private const val CACHE_EXPIRATION = 120_000L // 2分钟
    }

    /**
     * Reset by each startLocation and set once onLocationChanged has timed the first non-12
     * result, so only the first result of a session is recorded.
     */
    private var locationRecorded = false

    //记录开始定位的时间
    private var recordTime = 0L

    //记录上次定位失败的错误码
    private var lastErrorCode = 0

    /**
     * Created lazily by whichever of initAppLocation or startLocation runs first and then reused;
     * startLocation switches its scene and type to the continuous ones.
     */
    private var locationRecorder: LocationRecorder? = null

    /**
     * Set at the end of requestAppLocation and only read when logLocationStats reports it.
     */
    private var inChina = false

    /**
     * Latched to true by updateLastLocation and never reset; isLocationAvailable reads it.
     */
    private var accuracyGood = false

    //首次有效定位的时间
    private var firstLocationTime = 0L

    //首次发起单次定位的时间
    private var onceRequestTime = 0L

    //首次发起持续定位的时间
    private var continuousStartTime = 0L

    //App启动就开始进行单次定位的时间
    private var initAppLocationTime = 0L
    /**
     * Reassigned in init, and only passed on through logLocationStats.
     */
    private var createTime = System.currentTimeMillis()
    /**
     * Built once by prepareOption and applied to every continuous client that
     * prepareLocationClient creates afterwards.
     */
    private var clientOption: AMapLocationClientOption? = null
    /**
     * Holds the application context, never an activity, because both writers call
     * applicationContext first.
     */
    private var context: Context? = null
    /**
     * The continuous client only; one-shot paths keep their own client in a local variable and
     * never write this field.
     */
    private var locationClient: AMapLocationClient? = null
    /**
     * Written only in updateLastLocation, so it holds the latest fix with error code 0 and
     * non-zero coordinates from any path, continuous or one-shot.
     */
    private var lastLocation: AMapLocation? = null
    /**
     * Copy-on-write, so listeners can be added or removed while onLocationChanged iterates without
     * affecting the ongoing pass.
     */
    private val locationListeners: MutableList<LocationSource.OnLocationChangedListener> =
        CopyOnWriteArrayList()
    private val businessCallbacks: MutableList<BusinessCallback> = CopyOnWriteArrayList()
    /**
     * Receive a value from notifyStateListeners, which runs from the task posted 5 s after
     * construction.
     */
    private val stateListeners: MutableList<LocationStateListener> = CopyOnWriteArrayList()
    /**
     * Created on the first addErrorCallback; notifyError treats null and empty the same way.
     */
    private var errorCallbacks: MutableList<LocationErrorCallback>? = null
    /**
     * Opened by prepareLocationClient or initLocationPrefs; while null, the getters return an
     * empty string and cacheLocation writes nothing.
     */
    private var locationPrefs: SharedPreferences? = null
    /**
     * Copied into every one-shot option when the request is built, but into the continuous option
     * only when prepareOption first creates it.
     */
    private var mockEnabled = true

    /**
     * Wall-clock time at which updateLocationState first saw background permission; handed to
     * checkForegroundLocation.
     */
    private var backgroundStartTime = 0L

    /**
     * Set once by updateLocationState, and only while foreground is still false.
     */
    private var inBackground = false

    /**
     * Once checkForegroundLocation returns true, the listeners stop calling it and
     * updateLocationState leaves both flags alone.
     */
    private var foreground = false

    /**
     * A set, so starting the same scene twice registers it once and a single stopLocation removes
     * it.
     */
    private val businessScenes: MutableSet<String> = CopyOnWriteArraySet()
    /**
     * Incremented by initAppLocation's listener on each retry and never reset, so the limit of 3
     * retries covers all requestAppLocation calls over the manager's lifetime.
     */
    private var retryCount = 0

    //任务队列和线程池
    private var taskQueue: BlockingQueue<Runnable>? = null
    /**
     * Runs initAppLocation when requestAppLocation is called on the main thread, and hosts the
     * queue drainer started on the first continuous fix.
     */
    private var executor: ThreadPoolExecutor? = null
    /**
     * Stays true until the first successful continuous fix; refreshLocation falls back to a
     * one-shot request only after that.
     */
    private var firstLocation = true

    //定位手机状态
    private var locationState = -1

    /**
     * Starts true and is set false by every AMap one-shot request; with no code setting it back,
     * refreshLocation uses the timer branch after any one-shot request.
     */
    @Transient
    private var continuousMode = true

    //上次定位时间
    private var lastLocationTime = System.currentTimeMillis()

    //记录onceStartTimes
    private val onceStartTimes = ConcurrentHashMap<Int, Long>()
    /**
     * Last successful delivery time per business type, where a null type is a valid key;
     * onLocationChanged reads a snapshot and writes here.
     */
    private val lastBusinessTimes: MutableMap<String?, Long> = HashMap()
    private val gpsReceiver = GpsStatusReceiver()

    //传感器辅助定位
    private val sensorHelper: SensorHelper = SensorImpl()
    /**
     * Bound to the main looper, so the timer and the tasks posted in init run on the main thread
     * whatever thread builds the manager.
     */
    private var handler: Handler? =
        LocationHandler()

    /**
     * The posted tasks read context when they run, not now; since context is still null during
     * construction, each task acts only if registerGpsReceiver or requestAppLocation has set it
     * before its delay expires.
     */
    init {
        registerAppBackgroundListener()
        // After 300 ms, prepares permissions and starts the sensor helper when the device reports
        // sensor support.
        handler?.postDelayed({
            context?.let { it1 -> PermissionUtils.prepare(it1) }
            context?.let {
                if (DeviceUtils.isSensorSupported(it)) {
                    sensorHelper.start()
                }
            }
        }, 300)
        // A single stats report 10 s after construction; clearHandlerMessages cancels it if a
        // client is destroyed before then.
        handler?.postDelayed({
            logLocationStats()
        }, 10 * 1000L)
        // A single availability notification after 5 s; it is skipped if context is still null at
        // that time.
        handler?.postDelayed({
            context?.let { notifyStateListeners(it) }
        }, 5 * 1000L)
        createTime = System.currentTimeMillis()
        initExecutor()
    }

    /**
     * Each callback is guarded separately, so an exception from one does not stop notification of
     * the others.
     */
    private fun notifyError(code: Int, msg: String) {
        try {
            if (errorCallbacks.isNullOrEmpty()) {
                return
            }
            // errorCallbacks is only ever a CopyOnWriteArrayList, so a callback added or removed
            // during this loop takes effect from the next notification.
            for (errorCallback in errorCallbacks!!) {
                try {
                    errorCallback.onError(code, msg)
                } catch (e: Exception) {
                    Log.e("HLAmapLocationManager", "location error", e)
                }
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Sends a success or failure report per result when ConfigUtils enables reporting; isOneDelay
     * picks the ONCE or CONTINUOUS consume type, and a null scene list switches to a page-based
     * report named after the top activity.
     */
    private fun reportLocation(
        aMapLocation: AMapLocation?,
        businessScene: List<String>?,
        isOneDelay: Boolean
    ) {
        if (ConfigUtils.isReportEnabled()) {
            val consumType =
                if (isOneDelay) HLAmapLocationConsumeType.ONCE else HLAmapLocationConsumeType.CONTINUOUS
            val jobTypeList = ArrayList<String>()
            // The page name comes from the top activity; if there is none or getSceneName throws,
            // an empty name is added so the list still has one entry.
            if (businessScene == null) {
                var mediaType = ""
                try {
                    val activity = ActivityUtils.getTopActivity()
                    if (activity != null) {
                        mediaType = AddressUtils.getSceneName(activity)
                    }
                } catch (e: Exception) {
                    android.util.Log.e("HLAmapLocationManager", e.toString(), e)
                }
                jobTypeList.add(mediaType)
            }
            // 定位成功的情况
            if (aMapLocation != null && aMapLocation.errorCode == 0) {
                val managerType = HLAmapLocationManagerType.LOCATION_MANAGER
                // onLocationChanged always passes a list, possibly empty, so continuous results
                // always take the scene branch; the page branch is reached from
                // OnceLocationListener when its scene is null.
                if (businessScene == null) {
                    PermissionUtils.reportPageSuccess(managerType, jobTypeList, 1.0, consumType)
                } else {
                    PermissionUtils.reportSceneSuccess(managerType,
                        businessScene.toList(),
                        1.0,
                        consumType)
                }
            } else {
                // 定位失败, 上报兜底经纬度,需要获取兜底经纬度
                val locationDuplicateList = ArrayList<HLLocation>()
                lastLocation?.let {
                    locationDuplicateList.add(HLLocation(it))
                }
                val errorCode = aMapLocation?.errorCode?.toString() ?: ""
                val managerType = HLAmapLocationManagerType.LOCATION_MANAGER
                if (businessScene == null) {
                    PermissionUtils.reportPageFailure(managerType,
                        jobTypeList,
                        locationDuplicateList,
                        errorCode, consumType)
                } else {
                    PermissionUtils.reportSceneFailure(managerType,
                        businessScene.toList(),
                        locationDuplicateList,
                        errorCode,
                        consumType)
                }
            }
        }
    }

    /**
     * Writes to preferences only when both city and cityCode are non-empty, so the stored city and
     * code come from the same fix; a fix without them leaves the previous record in place.
     */
    private fun cacheLocation(aMapLocation: AMapLocation?) {
        if (aMapLocation == null) {
            return
        }
        if (!TextUtils.isEmpty(aMapLocation.city) && !TextUtils.isEmpty(aMapLocation.cityCode)) {
            // Without preferences the corrector call below is skipped too, because this return
            // leaves the whole method.
            val prefs = locationPrefs ?: return
            prefs.edit().let {
                it.putString("lastCity", aMapLocation.city)
                it.putString("lastCityCode", aMapLocation.cityCode)
                it.putString("lastAdCode", aMapLocation.adCode)
                it.putString("lastDistrict", aMapLocation.district)
                it.putString("lastStreet", aMapLocation.street)
                it.putString("lastStreetNumber", aMapLocation.streetNum)
                it.putString("lastPoiName", aMapLocation.poiName)
                it.putString("lastLat", aMapLocation.latitude.toString())
                it.putString("lastLng", aMapLocation.longitude.toString())
                it.putLong("timestamp", System.currentTimeMillis())
                it.putString("lastHAcc", aMapLocation.accuracy.toString())
                it.putString("lastCourse", aMapLocation.bearing.toString())
                it.putString("lastSpeed", aMapLocation.speed.toString())
            }.apply()
            val extraLocationInfo = HashMap<String, String>()
            extraLocationInfo["lon"] = aMapLocation.longitude.toString()
            extraLocationInfo["lat"] = aMapLocation.latitude.toString()
            extraLocationInfo["hAcc"] = aMapLocation.accuracy.toString()
            extraLocationInfo["bearing"] = aMapLocation.bearing.toString()
            extraLocationInfo["speed"] = aMapLocation.speed.toString()
            // The time field is the local wall clock at caching, formatted with milliseconds, not
            // the fix's own timestamp.
            val dateFormat =
                SimpleDateFormat("yyyy/MM/dd HH:mm:ss.SSS", Locale.getDefault())
            val timestamp = dateFormat.format(Date(System.currentTimeMillis()))
            extraLocationInfo["time"] = timestamp
            // All values are passed as strings, matching the names the corrector receives here
            // (lon, lat, hAcc, bearing, speed, time).
            LocationCorrector.correct(extraLocationInfo)
        }
    }

    /**
     * With scenes {A, B}, stopping A leaves the client running for B; stopping B then tears it
     * down. Stopping the background scene tears it down at once, even though the other scenes stay
     * in businessScenes.
     */
    private fun stopBusiness(businessScene: String) {
        Logger.debug("HLAmapLocationManager ------- stopLocation ------- $businessScene")
        businessScenes.remove(businessScene)
        if (businessScene != BUSINESS_SCENE_BACKGROUND) {
            if (businessScenes.isNotEmpty()) {
                return
            }
        }
        LocationPermissionConfig.removeScene(businessScene)
        // Stops and destroys the client, which also clears every handler message, then unregisters
        // the GPS receiver; the next startLocation builds a fresh client.
        locationClient?.let {
            it.stopLocation()
            destroyLocationClient()
            unregisterGpsReceiver()
        }
        cancelLocationTimer()
    }

    /**
     * Feeds the sensor helper and publishes a snapshot to DataSourceRegistry, stamped with
     * lastLocationTime, which updateLastLocation sets just before calling this.
     */
    private fun updateDataSource(aMapLocation: AMapLocation?) {
        aMapLocation?.let { location ->
            sensorHelper.updateLocation(location)
            val extraInfo = HLLocationDataSource(
                location.latitude,
                location.longitude,
                lastLocationTime,
                location.accuracy,
                location.gpsAccuracyStatus,
                location.locationType
            )
            DataSourceRegistry.update(extraInfo)
        }
    }

    /**
     * 创建并配置 AMapLocationClient
     * @param context 上下文
     */
    private fun prepareLocationClient(context: Context?) {
        context ?: return
        locationPrefs =
            context.applicationContext.getSharedPreferences("sp_last_location_city",
                Context.MODE_PRIVATE)

        // An existing client is reused as is, so the option and listener are applied only when the
        // client is first created.
        if (locationClient == null) {
            try {
                // The factory result is cast; a non-null object of another type throws here, and
                // the catch below leaves locationClient null.
                locationClient =
                    LocationClientFactory.getClient(context.applicationContext) as AMapLocationClient?
                locationClient?.setLocationListener(this@HLAmapLocationManagerImpl)
                prepareOption()
                locationClient?.let { client -> clientOption?.let { client.setLocationOption(it) } }
                // Besides listening for provider changes, this stores the application context,
                // which is how the continuous path obtains context.
                registerGpsReceiver(context)
                Logger.info("HLAmapLocationManager", "prepareLocationClient")
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * 真正的异步初始化逻辑
     */
    private fun initAppLocation(context: Context) {
        // Uses its own client rather than locationClient, and stops and destroys it after the
        // first callback on every path.
        val locationClient = LocationClientFactory.getClient(context.applicationContext)
        LocationPermissionConfig.refresh(context)
        if (locationClient == null) {
            Logger.debug("HLAmapLocationManager-- initAppLocation is LocationFail--")
            return
        }
        // A 1000 ms default option with cache and reverse-geocoded address turned on.
        val option = LocationClientFactory.createDefaultOption(1000L)
        option.isLocationCacheEnable = true
        option.isNeedAddress = true
        // The random key links this request's start time in onceStartTimes to its listener, which
        // reads it back to compute the cost.
        val random = ThreadLocalRandom.current().nextInt()
        onceStartTimes[random] = SystemClock.elapsedRealtime()
        if (locationRecorder == null) {
            locationRecorder = LocationRecorder(HLAmapLocationType.ONCE, "HLApp")
        }
        locationClient.setLocationListener(object : AMapLocationListener {
            override fun onLocationChanged(aMapLocation: AMapLocation?) {
                aMapLocation ?: run {
                    Logger.debug("HLAmapLocationManager-------- initAppLocation aMapLocation is null --------")
                    // A null result retries through requestAppLocation until retryCount reaches 3;
                    // the next call starts a new client before this one is stopped and destroyed.
                    if (retryCount >= 3) {
                        locationClient.stopLocation()
                        locationClient.onDestroy()
                        return
                    } else {
                        retryCount++
                        requestAppLocation(this@HLAmapLocationManagerImpl.context)
                        locationClient.stopLocation()
                        locationClient.onDestroy()
                        return
                    }
                }
                val initCallTime = onceStartTimes[random]
                // Code 12 is left out of cost recording here, the same case onLocationChanged logs
                // as permission denied.
                if (aMapLocation.errorCode != 12) {
                    LocationStatsRecorder.recordLocationCost(initCallTime!!, aMapLocation)
                }
                // Runs only while background tracking is on and no foreground fix has been
                // confirmed; the latched result ends later checks.
                if (!foreground && inBackground) {
                    foreground = BackgroundStateUtils.checkForegroundLocation(aMapLocation.errorCode == 0,
                        inBackground,
                        backgroundStartTime)
                }
                if (aMapLocation.errorCode == 0) {
                    Logger.debug("HLAmapLocationManager-------- initAppLocation success --------")
                    locationRecorder?.onLocationSuccess(aMapLocation)
                    updateLastLocation(aMapLocation)
                    locationClient.stopLocation()
                    locationClient.onDestroy()
                } else {
                    Logger.debug("HLAmapLocationManager-------- initAppLocation fail --------")
                    locationRecorder?.onLocationFailed(aMapLocation.errorCode, aMapLocation.errorInfo)
                    lastErrorCode = aMapLocation.errorCode
                    // A failure is retried the same way as a null result, sharing the same
                    // lifetime counter of 3.
                    if (retryCount >= 3) {
                        locationClient.stopLocation()
                        locationClient.onDestroy()
                        return
                    }
                    retryCount++
                    requestAppLocation(this@HLAmapLocationManagerImpl.context)
                    locationClient.stopLocation()
                    locationClient.onDestroy()
                }
            }
        })
        locationClient.setLocationOption(option)
        locationClient.startLocation()
        // Set on every call, after the start, so the value is the time of the latest app-start
        // request; only logLocationStats reads it.
        initAppLocationTime = System.currentTimeMillis()
    }

    /**
     * 更新定位状态
     */
    private fun updateLocationState(context: Context?) {

        // locationState is refreshed on every call; the background flags change at most once,
        // because the early return blocks them after either flag is set.
        context?.let {
            val (hasBackground, state) = PermissionUtils.getLocationState(it)

            locationState = state

            // Once either flag is true, later calls never move backgroundStartTime.
            if (foreground || inBackground) return

            if (hasBackground) {
                backgroundStartTime = System.currentTimeMillis()
                inBackground = true
            }
        }
    }

    /**
     * 通知状态监听器
     */
    private fun notifyStateListeners(context: Context) {
        // Available requires isLocationAvailable to be true and the system not to restrict the
        // app; all listeners get the same value in one pass.
        val availability = if (isLocationAvailable()) {
            !SystemStateUtils.isSystemRestricted(context)
        } else {
            false
        }
        stateListeners.forEach { it.onAvailabilityChanged(availability) }
    }

    /**
     * Executors.newCachedThreadPool returns a ThreadPoolExecutor, so the cast holds; the queue
     * starts empty and is read only by the drainer started on the first fix.
     */
    private fun initExecutor() {
        taskQueue = LinkedBlockingQueue()
        executor = Executors.newCachedThreadPool() as ThreadPoolExecutor
    }

    /**
     * observeForever keeps the observer attached for the manager's lifetime; nothing here removes
     * it.
     */
    private fun registerAppBackgroundListener() {
        if (AppState.getInstance().backGroundState != null) {
            AppState.getInstance().backGroundState.observeForever {
                if (it) {
                    return@observeForever
                }
                // The observer ignores true values; on false it asks for a one-shot fix only if
                // the cache is older than two minutes.
                if (isLocationStale()) {
                    Logger.info("HLAmapLocationManager",
                        "---App enter  background getOnceLocation---")
                    // If context is still null, the request reaches the -3 branch of
                    // getOnceLocationForScene and the recorder gets that failure.
                    getOnceLocation(context,
                        LocationRecorder(HLAmapLocationType.ONCE, "HLLocation"))
                }
            }
        }
    }

    /**
     * 清除所有 Handler 消息
     */
    private fun clearHandlerMessages() {
        handler?.removeMessages(MSG_LOCATION_TIMER)
        // Passing null removes every callback and message, including init's delayed tasks if they
        // have not yet run.
        handler?.removeCallbacksAndMessages(null) // 清除所有消息
    }

    /**
     * 取消定位超时计时器
     */
    private fun cancelLocationTimer() {
        handler?.removeMessages(MSG_LOCATION_TIMER)
    }

    /**
     * Does not change lastLocation; it only schedules work whose result arrives later, and only
     * when the stored fix is invalid or outside AMap coverage.
     */
    private fun refreshLocation() {
        context ?: return
        try {
            if (PermissionUtils.isInvalidLocation(lastLocation) || !isInAMapCoverage(lastLocation)) {
                Logger.info("HLAmapLocationManager", "getCurAMapLocation 无效")
                // Asks for a one-shot fix at once only in continuous mode after the first fix;
                // otherwise it arms the two-minute timer, and only if the cache is stale.
                if (continuousMode && !firstLocation) {
                    Logger.info("HLAmapLocationManager", "getCurAMapLocation == null, 发次单次定位兜底")
                    requestOnceLocation()
                } else if (isLocationStale()) {
                    startLocationTimer()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            Logger.info("HLAmapLocationManager", "e:" + e.localizedMessage)
        }
    }

    /**
     * Goes through the plain getOnceLocation path with a new recorder, so the report is
     * page-based.
     */
    private fun requestOnceLocation() {
        val context = this.context ?: return
        getOnceLocation(context,
            LocationRecorder(HLAmapLocationType.ONCE, "HLLocation"))
    }

    /**
     * Removing the pending message first keeps at most one timer armed, so repeated calls push the
     * deadline back rather than stacking requests.
     */
    private fun startLocationTimer() {
        val context = this.context ?: return
        if (!PermissionUtils.hasLocationPermission(context)) {
            Logger.info("HLAmapLocationManager", "noHasLocationPermission")
            return
        }
        Logger.info("HLAmapLocationManager", "openLocationTimer")
        try {
            val message = Message
                .obtain()
            message.what = MSG_LOCATION_TIMER
            handler?.removeMessages(MSG_LOCATION_TIMER)
            // 2 * 60 * 1000 = 120000 ms, the same span as CACHE_EXPIRATION, so by the time the
            // timer fires without a new fix the cache is stale.
            handler?.sendMessageDelayed(message, 2 * 60 * 1000L)
        } catch (e: Exception) {
            Logger.info("HLAmapLocationManager",
                "openLocationTimer:" + e.localizedMessage)
        }
    }

    /**
     * Runs only while clientOption is null; the cache flag is set only if context was known at
     * that moment, and later calls never revisit the option.
     */
    private fun prepareOption() {
        if (clientOption == null) {
            clientOption = LocationClientFactory.createDefaultOption(1000L)
            clientOption?.isMockEnable = mockEnabled
            context ?: return
            clientOption?.isLocationCacheEnable = true
        }
    }

    /**
     * Called once from init, 10 s after construction.
     */
    private fun logLocationStats() {
        BackgroundStateUtils.reportLocationStats(
            lastLocation,
            firstLocationTime,
            createTime,
            continuousStartTime,
            onceRequestTime,
            initAppLocationTime,
            lastErrorCode,
            locationState,
            inChina
        )
    }

    /**
     * Adapts LocationService results to LocationCallback by copying the bean into a new
     * AMapLocation; a failure is forwarded as given.
     */
    private class OnceLocationCallback(private val callback: LocationCallback?) : LocationServiceCallback {
        override fun onSuccess(bean: HelloLocationBean?) {
            // The province string is passed as the constructor argument, which becomes the
            // location's provider name.
            val aMapLocation = AMapLocation(bean?.revGeoInfo?.province)
            aMapLocation.setLatitude(bean?.latitude ?: 0.0)
            aMapLocation.setLongitude(bean?.longitude ?: 0.0)
            aMapLocation.setAltitude(bean?.altitude ?: 0.0)
            aMapLocation.setAccuracy(bean?.accuracy ?: 0f)
            aMapLocation.setBearing(bean?.bearing ?: 0f)
            aMapLocation.setSpeed(bean?.speed ?: 0f)
            aMapLocation.setCountry(bean?.revGeoInfo?.country ?: "")
            aMapLocation.setProvince(bean?.revGeoInfo?.province ?: "")
            aMapLocation.setCity(bean?.revGeoInfo?.city ?: "")
            aMapLocation.setDistrict(bean?.revGeoInfo?.district ?: "")
            aMapLocation.setStreet(bean?.revGeoInfo?.street ?: "")
            aMapLocation.setCityCode(bean?.revGeoInfo?.cityCode ?: "")
            aMapLocation.setAdCode(bean?.revGeoInfo?.adCode ?: "")
            aMapLocation.setAddress(bean?.revGeoInfo?.address ?: "")
            // Unlike the fields above, streetNum gets no empty-string default and is passed
            // through even when null.
            aMapLocation.setNumber(bean?.revGeoInfo?.streetNum)
            callback?.onLocationSuccess(aMapLocation)
        }

        override fun onFailure(code: Int?, msg: String?) {
            // A missing code is forwarded as 0 and a missing message as an empty string.
            callback?.onLocationFailed(code ?: 0, msg ?: "")
        }
    }

    /**
     * 启动定位
     */
    @Synchronized
    fun startLocation(context: Context?, businessScene: String) {

        // A null context skips the permission check; prepareLocationClient then builds no client,
        // so the scene is registered but nothing starts.
        Logger.debug("HLAmapLocationManager ------- startLocation ------- $businessScene")

        // 检查定位权限
        if (context != null && !PermissionUtils.hasLocationPermission(context)) {
            Logger.debug("HLAmapLocationManager 无定位权限 $businessScene")
            notifyError(-2, "无定位权限")
            return
        }

        // 处理后台场景
        if (businessScene == BUSINESS_SCENE_BACKGROUND && businessScenes.isEmpty()) return

        // 记录业务场景
        businessScenes.add(businessScene)

        // Registration happens before the isStarted check, so a scene joining an already running
        // client is still recorded before the early return.
        LocationPermissionConfig.addScene(businessScene)

        // 检查定位客户端状态
        if (locationClient?.isStarted == true) return

        // On first use this creates the client, option, preferences and GPS receiver; if creation
        // fails, locationClient stays null and the start below does nothing.
        prepareLocationClient(context)

        // 更新定位权限场景
        LocationPermissionConfig.refresh(context)

        // 初始化定位记录器
        if (locationRecorder == null) {
            locationRecorder = LocationRecorder(HLAmapLocationType.ETERNA, businessScene)
        }

        //记录定位场景、记录定位轮询方式
        locationRecorder?.setScene(businessScene)
        locationRecorder?.setLocationType(HLAmapLocationType.ETERNA)
        locationClient?.startLocation()
        // continuousStartTime keeps the first session's start, while recordTime and
        // locationRecorded reset each time so onLocationChanged times this session's first result.
        if (continuousStartTime == 0L) {
            continuousStartTime = System.currentTimeMillis()
        }
        recordTime = SystemClock.elapsedRealtime()
        locationRecorded = false
        updateLocationState(context)
    }

    /**
     * 停止定位
     */
    @Synchronized
    fun stopLocation(businessScene: String) {
        // 1. 移除当前业务场景
        stopBusiness(businessScene)
    }

    /**
     * The only writer of lastLocation; continuous, app-start and one-shot results all reach the
     * cache through here. It rejects null, non-zero error codes and a fix with either coordinate
     * exactly 0.0.
     */
    fun updateLastLocation(aMapLocation: AMapLocation?) {
        if (aMapLocation == null) return

        // 1. 错误码检查
        if (aMapLocation.errorCode != 0) return

        // 2. 坐标有效性检查
        if (aMapLocation.latitude == 0.0 || aMapLocation.longitude == 0.0) return

        // 3. 初始化首次定位时间
        if (firstLocationTime == 0L) {
            firstLocationTime = System.currentTimeMillis()
        }

        // 4. 更新位置缓存
        lastLocation = aMapLocation

        // 5. 更新时间戳
        lastLocationTime = System.currentTimeMillis()

        // 6. 缓存位置
        cacheLocation(lastLocation)

        // 7. 更新数据源
        updateDataSource(lastLocation)

        // 8. 更新精度状态
        val accuracy = aMapLocation.accuracy
        // Accuracy 0 and 100 leave the flag untouched; 35.0, for example, latches accuracyGood to
        // true.
        if (accuracy != 0f && accuracy != 100f) {
            accuracyGood = true
        }
    }

    /**
     * 添加位置变化监听器
     */
    fun addLocationChangedListener(listener: LocationSource.OnLocationChangedListener?) {
        if (listener == null) return

        Log.i("onLocationChanged",
            "addLocationChangedListener:" + listener.javaClass.name)

        // The contains check keeps one entry per listener, so each listener receives each fix
        // once.
        if (!locationListeners.contains(listener)) {
            locationListeners.add(listener)
        }
    }

    /**
     * 移除位置变化监听器
     */
    fun removeLocationChangedListener(listener: LocationSource.OnLocationChangedListener?) {
        if (listener == null) return

        locationListeners.remove(listener)
    }

    /**
     * 添加回调接口
     */
    fun addErrorCallback(callback: LocationErrorCallback?) {
        if (callback == null) return

        // The list is created lazily, so notifyError finds null until the first callback is added.
        if (errorCallbacks == null) {
            errorCallbacks = CopyOnWriteArrayList()
        }

        if (errorCallbacks?.contains(callback) != true) {
            errorCallbacks?.add(callback)
        }
    }

    /**
     * 移除错误回调接口
     */
    fun removeErrorCallback(callback: LocationErrorCallback?) {
        if (callback == null) return

        errorCallbacks?.let {
            if (it.isNotEmpty()) {
                it.remove(callback)
            }
        }
    }

    /**
     * 设置模拟定位开关
     */
    fun setMockEnabled(enable: Boolean) {
        // Affects one-shot options built after this call, and the continuous option only if
        // prepareOption has not yet created it.
        mockEnabled = enable
    }

    /**
     * 判断位置是否在高德地图覆盖范围内
     */
    fun isInAMapCoverage(location: Location?): Boolean {
        if (location == null) {
            return false
        }
        // Coverage is decided by the SDK from the raw latitude and longitude alone.
        return CoordinateConverter.isAMapDataAvailable(location.latitude, location.longitude)
    }

    /**
     * 初始化位置首选项
     */
    fun initLocationPrefs(context: Context) {
        // Opens the same preferences file as prepareLocationClient, so the getters can fall back
        // to cached values before any client exists.
        locationPrefs = context.applicationContext
            .getSharedPreferences("sp_last_location_city", Context.MODE_PRIVATE)
    }

    /**
     * 获取上次定位的经纬度，位置无效且不在覆盖范围内时返回 (0, 0)
     */
    fun getLatLng(): LatLng {
        // Both conditions must hold to return (0, 0); a null lastLocation still yields (0, 0)
        // through the elvis defaults on the last line.
        val isInvalid = PermissionUtils.isInvalidLocation(lastLocation)
        if (isInvalid && !isInAMapCoverage(lastLocation)) {
            return LatLng(0.0, 0.0)
        }
        return LatLng(lastLocation?.latitude ?: 0.0, lastLocation?.longitude ?: 0.0)
    }

    /**
     * 提供公共接口来访问缓存的位置信息
     */
    fun getCity(): String {
        // Memory first, then the value cacheLocation stored, then empty. The five getters below
        // follow the same pattern, so values can mix fixes: a current fix with an empty city but a
        // district gives an older cached city and the current district.
        return if (lastLocation != null && !TextUtils.isEmpty(lastLocation?.city)) {
            lastLocation?.city ?: ""
        } else {
            locationPrefs?.getString("lastCity", "") ?: ""
        }
    }

    fun getCityCode(): String {
        return if (lastLocation != null && !TextUtils.isEmpty(lastLocation?.cityCode)) {
            lastLocation?.cityCode ?: ""
        } else {
            locationPrefs?.getString("lastCityCode", "") ?: ""
        }
    }

    fun getAdCode(): String {
        return if (lastLocation != null && !TextUtils.isEmpty(lastLocation?.adCode)) {
            lastLocation?.adCode ?: ""
        } else {
            locationPrefs?.getString("lastAdCode", "") ?: ""
        }
    }

    fun getDistrict(): String {
        return if (lastLocation != null && !TextUtils.isEmpty(lastLocation?.district)) {
            lastLocation?.district ?: ""
        } else {
            locationPrefs?.getString("lastDistrict", "") ?: ""
        }
    }

    fun getStreet(): String {
        return if (lastLocation != null && !TextUtils.isEmpty(lastLocation?.street)) {
            lastLocation?.street ?: ""
        } else {
            locationPrefs?.getString("lastStreet", "") ?: ""
        }
    }

    /**
     * Reads the value cacheLocation stored under the lastStreetNumber key.
     */
    fun getStreetNumber(): String {
        return if (lastLocation != null && !TextUtils.isEmpty(lastLocation?.streetNum)) {
            lastLocation?.streetNum ?: ""
        } else {
            locationPrefs?.getString("lastStreetNumber", "") ?: ""
        }
    }

    fun enableBackground() {
        // Does nothing if background location is not allowed or no continuous client exists; the
        // notification is built only when a client is present.
        if (!PermissionUtils.canEnableBackgroundLocation(context)) {
            return
        }
        locationClient?.let {
            // 10247 为后台定位前台服务的通知 id
            it.enableBackgroundLocation(10247, createNotification())
            Logger.info("HLAmapLocationManager", "enableBackgroundLocation: true")
        }
    }

    fun disableBackground() {
        locationClient?.let {
            it.disableBackgroundLocation(true)
            Logger.info("HLAmapLocationManager", "disableBackgroundLocation: false")
        }
    }

    /**
     * 创建后台定位使用的通知
     */
    fun createNotification(): Notification {
        // Needs context to be set; tapping the notification opens the portal activity by class
        // name.
        val context = this.context!!
        val channelId = NotificationChannelUtils.getChannelId()
        val builder = NotificationCompat.Builder(context, channelId)
        val intent = Intent()
        intent.setClassName(this.context!!, "com.cytavel.atlas.business.portal.PortalActivity")
        val appName = AppUtils.getAppName()
        // Android 12 及以上必须指定可变性标记
        val flags = if (Build.VERSION.SDK_INT >= 31) {
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        } else {
            PendingIntent.FLAG_UPDATE_CURRENT
        }
        // Request code 0 with FLAG_UPDATE_CURRENT makes repeated calls reuse one PendingIntent and
        // update its extras.
        builder.setContentIntent(PendingIntent.getActivity(this.context, 0, intent, flags))
            .setSmallIcon(AppIconConfig.getInstance().getSmallIcon())
            .setContentTitle(appName)
            .setContentText(appName + "使用中")
            .setOnlyAlertOnce(true)
            .setWhen(System.currentTimeMillis())
        return builder.build()
    }

    //----高德地图接口 Start ----

    /**
     * 获取单次定位
     */
    fun getOnceLocation(context: Context?, callback: LocationCallback?) {
        // A null scene makes the AMap path report this request as a page named after the top
        // activity.
        getOnceLocationForScene(context, callback, null)
    }

    /**
     * 获取单次定位，支持指定上报场景
     * @param context 上下文
     * @param callback 回调
     * @param businessScene 业务场景，为null时使用当前页面名
     */
    fun getOnceLocationForScene(
        context: Context?,
        callback: LocationCallback?,
        businessScene: String?,
    ) {
        // scene is only used for LocationService; the AMap path below reports with the raw
        // businessScene, so null still produces a page-based report there.
        val scene = businessScene ?: ActivityUtils.getTopActivity()?.localClassName ?: "unknown"

        // When a service exists and the device is set to use it, the request goes there and
        // returns, and none of the checks, continuousMode or onceRequestTime below apply.
        if (context != null && LocationServiceManager.getLocationService() != null
            && DeviceUtils.useLocationService(context)
        ) {
            val locationService = LocationServiceManager.getLocationService()
            locationService?.let {
                val businessInfo = LocationBusinessInfo().apply {
                    setBusinessType(LocationBusinessType.BUSINESS_USER_PLATFORM)
                    setBusinessScene(scene)
                }

                val locationParams = LocationParams().apply {
                    setEnableReGeoInfo(true)
                }
                it.getOnceLocation(context, businessInfo, locationParams,
                    OnceLocationCallback(callback))
            }
            return
        }

        Logger.info("HLAmapLocationManager", "getOnceLocation 发次单次定位")

        // This check runs only for a non-null context; a null context gets past it and fails with
        // -3 further down.
        if (context != null && !PermissionUtils.hasLocationPermission(context)) {
            Logger.debug("HLAmapLocationManager 无定位权限 ")
            callback?.onLocationFailed(-2, "无定位权限")
            lastErrorCode = -2
            return
        }
        if (LocationPermissionConfig.getBackgroundPermissionFlag() == "0") {
            callback?.let {
                it.onLocationFailed(-999, "无后台定位权限")
                Logger.info("HLAmapLocationManager", "无后台定位权限")
            }
            lastErrorCode = -999
        }
        if (context == null) {
            Logger.info("HLAmapLocationManager", "context is null")
            callback?.onLocationFailed(-3, "context be not null")
            lastErrorCode = -3
            return
        }
        // Switching this off changes refreshLocation's fallback for the rest of the manager's
        // life.
        continuousMode = false
        Logger.info(
            "HLAmapLocationManager",
            "getOnceLocation: context=" + context.javaClass.name
        )
        PermissionUtils.prepare(context)
        // Each call gets a client from the factory, which OnceLocationListener stops and destroys
        // after its first callback.
        val locationClient = LocationClientFactory.getClient(context)
        if (locationClient == null) {
            Logger.info("HLAmapLocationManager", "请检查合规是否设置成功")
            callback?.onLocationFailed(-4, "定位初始化失败，请检查合规是否设置成功")
            lastErrorCode = -4
            return
        }
        val option = LocationClientFactory.createDefaultOption(1000L)
        option.isOnceLocation = true
        option.isOnceLocationLatest = false
        option.isLocationCacheEnable = true
        option.isMockEnable = mockEnabled
        val random = ThreadLocalRandom.current().nextInt()
        onceStartTimes[random] = SystemClock.elapsedRealtime()
        locationClient.setLocationListener(OnceLocationListener(businessScene, this, callback,
            locationClient, random))
        locationClient.setLocationOption(option)
        // Stopping before starting makes the request begin anew with this option and listener,
        // even if the client returned was already running.
        locationClient.stopLocation()
        locationClient.startLocation()
        // Only the first one-shot request time is kept for logLocationStats.
        if (onceRequestTime == 0L) {
            onceRequestTime = System.currentTimeMillis()
        }
    }

    /**
     * 根据参数获取一次位置信息
     */
    fun getLocationWithParams(
        context: Context?,
        locationParams: HLAmapLocationParams,
        callback: LocationCallback?,
    ) {
        // Follows the AMap branch of getOnceLocationForScene but checks context first, never
        // routes to LocationService, takes needAddress from the params and sends no report.
        if (context == null) {
            callback?.onLocationFailed(-3, "context be not null")
            lastErrorCode = -3
            return
        }
        if (!PermissionUtils.hasLocationPermission(context)) {
            callback?.onLocationFailed(-2, "无定位权限")
            lastErrorCode = -2
            return
        }
        if (LocationPermissionConfig.getBackgroundPermissionFlag() == "0") {
            callback?.onLocationFailed(-999, "无后台定位权限")
            lastErrorCode = -999
        }
        continuousMode = false
        PermissionUtils.prepare(context)
        val locationClient = LocationClientFactory.getClient(context)
        if (locationClient == null) {
            callback?.onLocationFailed(-4, "定位初始化失败，请检查合规是否设置成功")
            lastErrorCode = -4
            return
        }
        // The factory builds the option from the interval, the needAddress flag and the current
        // mock setting.
        val option = LocationClientFactory.createOption(1000L, locationParams.needAddress, mockEnabled)
        val random = ThreadLocalRandom.current().nextInt()
        onceStartTimes[random] = SystemClock.elapsedRealtime()
        locationClient.setLocationListener(ParamsLocationListener(callback,
            this,
            locationClient,
            random))
        locationClient.setLocationOption(option)
        locationClient.stopLocation()
        locationClient.startLocation()
        if (onceRequestTime == 0L) {
            onceRequestTime = System.currentTimeMillis()
        }
    }

    /**
     * Handles a single result: reports it, forwards it to the callback, re-arms the two-minute
     * timer for a non-null result, and stops and destroys its client.
     */
    private class OnceLocationListener(
        private val businessScene: String?,
        private val aMapLocationManager: HLAmapLocationManagerImpl,
        private val callback: LocationCallback?,
        private val locationClient: HLAMapLocationClient,
        private val random: Int,
    ) : AMapLocationListener {
        override fun onLocationChanged(aMapLocation: AMapLocation?) {
            if (businessScene == null) {
                aMapLocationManager.reportLocation(aMapLocation, null, true)
            } else {
                val jobTypeSet = ArrayList<String>()
                jobTypeSet.add(businessScene)
                aMapLocationManager.reportLocation(aMapLocation, jobTypeSet, true)
            }
            // A null result gets -1 and no timer restart, but the client is still released below.
            if (aMapLocation == null) {
                callback?.onLocationFailed(-1, "AMapLocation is null")
                aMapLocationManager.lastErrorCode = -1
            } else {
                // The key was stored before the client started, so this request's start time is
                // present.
                val initCallTime = aMapLocationManager.onceStartTimes[random]
                if (aMapLocation.errorCode != 12) {
                    LocationStatsRecorder.recordLocationCost(initCallTime!!, aMapLocation)
                }
                if (aMapLocation.errorCode == AMapLocation.LOCATION_SUCCESS) {
                    aMapLocationManager.updateLastLocation(aMapLocation)
                    callback?.onLocationSuccess(aMapLocation)
                } else {
                    callback?.onLocationFailed(aMapLocation.errorCode, aMapLocation.errorInfo)
                    aMapLocationManager.lastErrorCode = aMapLocation.errorCode
                }
                // Restarts the timer after success and failure alike, so a failed one-shot result
                // also defers the next timer-driven request by two minutes.
                aMapLocationManager.restartLocationTimer()
            }
            locationClient.stopLocation()
            locationClient.onDestroy()
        }
    }

    /**
     * Same flow as OnceLocationListener without the report step.
     */
    private class ParamsLocationListener(
        private val callback: LocationCallback?,
        private val aMapLocationManager: HLAmapLocationManagerImpl,
        private val locationClient: HLAMapLocationClient,
        private val random: Int,
    ) : AMapLocationListener {
        override fun onLocationChanged(aMapLocation: AMapLocation?) {
            if (aMapLocation == null) {
                callback?.onLocationFailed(-1, "AMapLocation is null")
                aMapLocationManager.lastErrorCode = -1
            } else {
                val initCallTime = aMapLocationManager.onceStartTimes[random]
                if (aMapLocation.errorCode != 12) {
                    LocationStatsRecorder.recordLocationCost(initCallTime!!, aMapLocation)
                }
                if (aMapLocation.errorCode == AMapLocation.LOCATION_SUCCESS) {
                    aMapLocationManager.updateLastLocation(aMapLocation)
                    callback?.onLocationSuccess(aMapLocation)
                } else {
                    callback?.onLocationFailed(aMapLocation.errorCode, aMapLocation.errorInfo)
                    aMapLocationManager.lastErrorCode = aMapLocation.errorCode
                }
                aMapLocationManager.restartLocationTimer()
            }
            locationClient.stopLocation()
            locationClient.onDestroy()
        }
    }

    //----高德地图接口 End ----
    inner class LocationHandler : Handler(Looper.getMainLooper()) {
        /**
         * An inner class, so it reads the manager's context. When the timer fires, it requests a
         * one-shot fix only if the cache is still stale; a fix stored in the meantime makes it do
         * nothing.
         */
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                MSG_LOCATION_TIMER -> {
                    if (context != null && isLocationStale()) {
                        requestOnceLocation()
                    }
                }

                // Drops any pending timer message.
                MSG_REMOVE_TIMER -> removeMessages(MSG_LOCATION_TIMER)
            }
        }
    }

    inner class GpsStatusReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // A provider change with GPS on restarts the continuous client if one exists; a change
            // that turns GPS off does nothing here.
            if (PermissionUtils.isGpsEnabled(context)) {
                locationClient?.startLocation()
            }
        }
    }

    fun unregisterGpsReceiver() {
        try {
            // unregisterReceiver throws IllegalArgumentException for a receiver that is not
            // registered, so a second stop is absorbed by the catch.
            context?.unregisterReceiver(gpsReceiver)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun registerGpsReceiver(context: Context) {
        // Also the point where the continuous path saves the application context for the rest of
        // the manager.
        this.context = context.applicationContext
        val filter = IntentFilter().apply {
            addAction("android.location.PROVIDERS_CHANGED")
        }
        try {
            this.context?.registerReceiver(gpsReceiver, filter)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 判断定位缓存是否过期
     */
    fun isLocationStale(): Boolean {
        // Wall-clock based; lastLocationTime starts at construction time, so with no fix at all
        // the cache counts as fresh for the first two minutes.
        return System.currentTimeMillis() - lastLocationTime > CACHE_EXPIRATION
    }

    fun destroyLocationClient() {
        // Acts only when a client exists, and clears every handler message, including the timer
        // and any init tasks still pending.
        locationClient?.let {
            it.onDestroy()
            locationClient = null
            clearHandlerMessages()
        }
    }

    /**
     * 启动应用定位
     */
    fun requestAppLocation(context: Context?) {
        // A null context gets past the permission check and then returns quietly below.
        PermissionUtils.prepare(context)

        Logger.debug("HLAmapLocationManager-------- initAppLocation --------")
        if (context != null) {
            this.context = context.applicationContext
        }

        // 检查权限
        if (context != null && !PermissionUtils.hasLocationPermission(context)) {
            Logger.debug("HLAmapLocationManagerinitAppLocation 无定位权限")
            return
        }
        this.context = context?.applicationContext
        if (context == null) return
        // Checked before the start so the background flags reflect the permission state when the
        // request is made.
        updateLocationState(context)

        // 启动定位
        try {
            // On the main thread the SDK start runs on the executor; on any other thread it runs
            // inline on the caller's thread.
            if (Thread.currentThread() === Looper.getMainLooper().thread) {
                // 在主线程中，可以提交到线程池

                executor?.execute {
                    initAppLocation(context)
                }
            } else {
                // 在其他线程，直接执行
                initAppLocation(context)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            Logger.warn("HLAmapLocationManagerinit Location exception :" + e.localizedMessage)
        }
        // Set whether or not the start succeeded, since exceptions from the start are caught
        // above.
        inChina = PermissionUtils.isInChina(context)
    }

    fun getCurrentLocation(): AMapLocation? {
        // Returns the cached fix at once; anything refreshLocation schedules shows up only in
        // later calls.
        refreshLocation()
        return lastLocation
    }

    //有定位权限时重新开启定位计时
    fun restartLocationTimer() {
        // A null context counts as no permission, so no timer is armed.
        val isPermissionGranted = context?.let { PermissionUtils.hasLocationPermission(it) } ?: false
        if (isPermissionGranted) {
            handler?.removeMessages(MSG_LOCATION_TIMER)
            startLocationTimer()
        }
    }

    fun isLocationAvailable(): Boolean {
        // True only when locationState is 0 and the stored fix is either invalid or never had good
        // accuracy; state 0 with a valid fix after accuracyGood latched gives false.
        return locationState == 0 && (PermissionUtils.isInvalidLocation(lastLocation) || !accuracyGood)
    }

    /**
     * Order for each continuous result: report, time the first result, foreground check, throttled
     * business callbacks; then, on success, store the fix, re-arm the timer, start the drainer
     * once and notify map listeners, or on failure notify error callbacks.
     */
    override fun onLocationChanged(aMapLocation: AMapLocation?) {

        // A null result is still reported, as a failure, before the null return below.
        reportLocation(aMapLocation, ArrayList(businessScenes), false)
        aMapLocation ?: return
        Logger.debug("HLAmapLocationManager $businessScenes ${aMapLocation.toStr()}")
        // 记录首次定位耗时
        if (!locationRecorded) {
            // Code 12 moves recordTime forward instead of recording, so the cost is measured from
            // the last such result to the first other one.
            if (aMapLocation.errorCode == 12) {
                Logger.debug("onLocationChanged:permission denied")
                recordTime = SystemClock.elapsedRealtime()
            } else {
                LocationStatsRecorder.recordLocationCost(
                    recordTime,
                    aMapLocation
                )
                Logger.debug("onLocationChanged:recorded")
                locationRecorded = true
            }
        }

        if (!foreground && inBackground) {
            foreground =
                BackgroundStateUtils.checkForegroundLocation(
                    aMapLocation.errorCode == AMapLocation.LOCATION_SUCCESS,
                    inBackground,
                    backgroundStartTime
                )
        }

        // 通知业务回调
        try {
            // Throttling per type: a cycle below 1000 ms is raised to 1000. Times come from a
            // snapshot taken before the loop, so two callbacks of the same type both receive this
            // result.
            run {
                val lastTimes = HashMap(lastBusinessTimes)
                for (businessCallback in businessCallbacks) {
                    val type = businessCallback.getBusinessOption()?.type
                    var cycle = businessCallback.getBusinessOption()?.cycle ?: 0L
                    cycle = cycle.coerceAtLeast(1000L)
                    val lastCallbackTime = lastTimes[type] ?: 0L
                    if (System.currentTimeMillis() - lastCallbackTime >= cycle) {
                        try {
                            if (aMapLocation.errorCode == AMapLocation.LOCATION_SUCCESS) {
                                businessCallback.onBusinessLocation(aMapLocation)
                                // Only a success updates the time, so errors go out whenever the
                                // cycle has passed since the last successful delivery for that
                                // type.
                                lastBusinessTimes[type] = System.currentTimeMillis()
                            } else {
                                val log =
                                    "定位失败," + aMapLocation.errorCode + ": " + aMapLocation.errorInfo
                                businessCallback.onBusinessError(aMapLocation.errorCode, aMapLocation.errorInfo)
                                Log.e(
                                    "HLAmapLocationManager",
                                    log
                                )
                            }
                        } catch (e: Exception) {
                            Log.e(
                                "HLAmapLocationManager",
                                "location changed",
                                e
                            )
                        }
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            Logger.info(
                "HLAmapLocationManager",
                "onLocationChanged location :" + e.localizedMessage
            )
        }

        if (aMapLocation.errorCode == AMapLocation.LOCATION_SUCCESS) {

            // 更新定位信息
            updateLastLocation(aMapLocation)
            locationRecorder?.onLocationSuccess(aMapLocation)

            // 处理定位超时
            restartLocationTimer()

            // 处理首次定位
            if (firstLocation) {
                firstLocation = false
                Log.d("HLAmapLocationManager", "Got first location")
                // Starts one long-lived task on the executor that blocks on taskQueue.take() and
                // submits each runnable it receives back to the same executor.
                executor?.execute {
                    var r: Runnable? = null
                    while (true) {
                        try {
                            r = taskQueue?.take()
                            executor?.submit(r)
                        } catch (e: RejectedExecutionException) {
                            Log.e("HLAmapLocationManager",
                                "Submitting is rejected: $r")
                        } catch (e: NullPointerException) {
                            Log.e("HLAmapLocationManager", "Null callback")
                        } catch (e: Exception) {
                            val bq = taskQueue!!
                            taskQueue = LinkedBlockingQueue(0)
                            Log.e("HLAmapLocationManager",
                                "Unexpected error, callbacks will not be called: $e")
                            bq.clear()
                            executor?.shutdown()
                            return@execute
                        }
                    }
                }
            }

            try {
                // Each listener is guarded on its own, so one throwing listener does not stop the
                // rest from being notified.
                for (locationListener in locationListeners) {
                    try {
                        locationListener.onLocationChanged(aMapLocation)
                    } catch (e: Exception) {
                        Log.e(
                            "HLAmapLocationManager",
                            "location changed",
                            e
                        )
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } else {
            // Failures reach only the error callbacks and lastErrorCode; lastLocation and the
            // timer are left unchanged.
            val log = "定位失败," + aMapLocation.errorCode + ": " + aMapLocation.errorInfo
            notifyError(aMapLocation.errorCode, aMapLocation.errorInfo)
            lastErrorCode = aMapLocation.errorCode
            Logger.error("HLAmapLocationManager", log)
        }
    }
}
