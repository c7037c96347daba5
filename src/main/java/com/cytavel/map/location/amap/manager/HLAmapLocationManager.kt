/*
 * Wraps the AMap location client to serve one-shot position requests, a self-retrying startup
 * request and a stream of continuous results, and keeps the latest good position for the rest of
 * the app. requestOnceLocationTagged and startOnceLocation each build their own client that is
 * destroyed after its result; continuous results arrive through onLocationChanged and are fanned
 * out to business providers throttled by type, to map listeners and to error callbacks. Every
 * accepted success passes through handleLocation, which updates lastLocation, caches address
 * fields and pushes a sample to LocationSourcePool. The getters read lastLocation first, then the
 * cache. Caching and the correction report stay off until init(context) has set preferences.
 */
package com.cytavel.map.location.amap.manager

import android.content.Context
import android.content.SharedPreferences
import android.location.Location
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.text.TextUtils
import android.util.Log
import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationListener
import com.amap.api.location.CoordinateConverter
import com.amap.api.maps.LocationSource
import com.amap.api.maps.model.LatLng
import com.cytavel.map.location.amap.base.HLAMapLocationClient
import com.cytavel.map.location.amap.base.HLLocationDataSource
import com.cytavel.map.location.amap.base.LocationClientFactory
import com.cytavel.map.location.amap.callback.BusinessLocationListener
import com.cytavel.map.location.amap.callback.BusinessOptionProvider
import com.cytavel.map.location.amap.callback.LocationCallback
import com.cytavel.map.location.amap.callback.LocationErrorCallback
import com.cytavel.map.location.amap.model.HLAmapLocationType
import com.cytavel.map.location.amap.utils.AlgorithmLocationReporter
import com.cytavel.map.location.amap.utils.BackgroundLocationConfig
import com.cytavel.map.location.amap.utils.LocationManagerUtil
import com.cytavel.map.location.amap.utils.LocationSourcePool
import com.cytavel.map.location.amap.utils.LocationUsableReporter
import com.cytavel.map.location.correction.LocationCorrector
import java.text.SimpleDateFormat
import java.util.Date
import java.util.HashMap
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.CopyOnWriteArraySet
import java.util.concurrent.Executors
import java.util.concurrent.ThreadLocalRandom
import java.util.concurrent.ThreadPoolExecutor

/**
 * Holds mutable state written from the main thread, the executor and SDK callback threads; only
 * the listener and callback collections are concurrent types.
 */
class HLAmapLocationManager : AMapLocationListener {
    /**
     * Assigned only in handleLocation, so it is null or a successful result whose latitude and
     * longitude are both nonzero.
     */
    private var lastLocation: AMapLocation? = null
    /**
     * Starts at construction time and is overwritten on each accepted result; reportLocationData
     * uses it as the sample timestamp.
     */
    private var lastUpdateTime: Long = System.currentTimeMillis()
    /**
     * Set once by updateFixStatus when location first starts with coarse permission, and passed to
     * reportLocationResult as the start of the timing.
     */
    private var startTime: Long = 0
    /**
     * Once reportLocationResult returns true, both result paths stop calling it.
     */
    private var isLocated = false
    private var isStarted = false
    /**
     * Only ever assigned true, in handleLocation.
     */
    private var isAccurate = false
    /**
     * Latest failure code from any path; local precondition failures use -1, -2, -3, -4 and -999,
     * and SDK failures keep the SDK code. Read by saveLocationRecord.
     */
    private var errorCode = 0
    /**
     * Shared by every startOnceLocation attempt and compared against 3 before a retry is issued.
     */
    private var retryCount = 0
    private var firstLocationTime: Long = 0
    private var requestStartTime: Long = 0
    private var lastCallbackTime: Long = 0
    private var lastSaveTime: Long = 0
    private var isGpsEnabled = false
    /**
     * Stays -1 until updateFixStatus stores the status returned with the coarse-permission check.
     */
    private var fixStatus = -1
    private var appContext: Context? = null
    /**
     * Maps a random request id to the elapsedRealtime at request start, so listeners can report
     * how long the result took.
     */
    private val onceStartTimes = ConcurrentHashMap<Int, Long>()
    /**
     * Created lazily by startOnceLocation; once it exists, onLocationChanged also passes
     * continuous successes to it.
     */
    private var onceCallback: BusinessLocationListener? = null
    /**
     * Read only by requestOnceLocationTagged; requests made before setMockEnabled(false) still
     * allow mock positions.
     */
    private var mockEnabled = true
    /**
     * Created on the first addCallback, so notifyError returns early while it is null.
     */
    private var callbacks: MutableList<LocationErrorCallback?>? = null
    private val tags: MutableSet<String> = CopyOnWriteArraySet()
    private var preferences: SharedPreferences? = null
    /**
     * With firstErrorTime, bounds the window in onLocationChanged during which error 12 results
     * are timed before the first other result is reported.
     */
    private var hasFirstError = false
    private var firstErrorTime: Long = 0
    /**
     * Cleared on the first continuous success.
     */
    private var firstFix = true
    /**
     * On the main looper, so the manager can be built on any thread (MapTask builds it on a
     * startup worker). Both delayed tasks run on the main thread.
     */
    private var handler = Handler(Looper.getMainLooper())
    /**
     * Construction timestamp passed to the availability report.
     */
    private var createTime: Long = System.currentTimeMillis()
    /**
     * Used by startLocation to move client setup off the main thread.
     */
    private var executor: ThreadPoolExecutor? = null
    /**
     * Copy-on-write, so a listener may add or remove listeners while onLocationChanged is
     * iterating.
     */
    private val locationListeners: MutableList<LocationSource.OnLocationChangedListener?> = CopyOnWriteArrayList<LocationSource.OnLocationChangedListener?>()

    // 业务位置监听器列表
    private val businessCallbacks: MutableList<BusinessOptionProvider?> = CopyOnWriteArrayList<BusinessOptionProvider?>()
    // 存储每个回调的最后调用时间
    private val lastCallbackTimes: MutableMap<String?, Long?> = HashMap<String?, Long?>()
    /**
     * Holds arbitrary objects for the manager.
     */
    private val objectList: MutableList<Any?> = CopyOnWriteArrayList<Any?>()

    /**
     * Returns the last accepted success, or null before the first one.
     */
    fun getLastLocation(): AMapLocation? {
        return lastLocation
    }

    /**
     * Schedules two main-thread tasks from construction: a privacy refresh at 300 ms and a single
     * availability report at 10 s.
     */
    init {
        // 延迟0.3s更新隐私状态
        if (handler != null) {
            // Runs only if startLocation has already set appContext within 300 ms; otherwise
            // initLocationUtils has no context and does nothing.
            handler.postDelayed({
                initLocationUtils(this)
            }, 300)
        }

        // 延迟10s上报一次定位可用性信息
        if (handler != null) {
            // The report captures the values the fields hold at 10 s; any not yet set go out with
            // their initial values, such as 0 or -1.
            handler.postDelayed({
                saveLocationRecordTask(this)
            }, 10000)
        }

        // 记录初始化时间戳
        createTime = System.currentTimeMillis()

        // 创建缓存线程池
        executor = Executors.newCachedThreadPool() as ThreadPoolExecutor
    }

    /**
     * 初始化用于缓存定位信息的SharedPreferences
     * @param context 上下文
     */
    fun init(context: Context) {
        // Uses the application context so the preferences object does not keep an activity alive.
        preferences = context.getApplicationContext().getSharedPreferences("sp_last_location_city", Context.MODE_PRIVATE)
    }

    fun requestOnceLocation(context: Context?, callback: LocationCallback?) {
        // Same as the tagged request with a null tag.
        requestOnceLocationTagged(context, callback, null)
    }

    /**
     * 请求一次定位
     * @param context 上下文
     * @param callback 定位回调
     * @param tag 定位标签
     */
    fun requestOnceLocationTagged(context: Context?, callback: LocationCallback?, tag: String?) {
        // 检查是否有精细定位权限
        if (context != null) {
            // Checked only when a context is given; a null context passes here and is rejected
            // with -3 below.
            val hasFineLocationPermission = LocationManagerUtil.hasFineLocationPermission(context)
            if (!hasFineLocationPermission) {
                // Returns without creating a client, so this callback gets only this error.
                callback?.onError(-2, "无定位权限")
                errorCode = -2
                return
            }
        }

        // 检查是否有后台定位权限
        val isBackgroundFlag = BackgroundLocationConfig.getBackgroundFlag()
        // Reports -999 but continues, so the same callback can later receive onError or onLocation
        // from the request.
        if (isBackgroundFlag == "0") {
            callback?.onError(-999, "无后台定位权限")
            errorCode = -999
        }

        // 检查上下文是否有效
        if (context == null) {
            // Reached only with a null context, after the background check has already run.
            callback?.onError(-3, "context be not null")
            errorCode = -3
            return
        }

        // 标记非首次请求
        firstRequest = false

        // 更新用户隐私设置状态
        LocationManagerUtil.updatePrivacyStatus(context)

        // A separate client for each request, destroyed by its SingleLocationListener after the
        // first result.
        val locationClient = LocationClientFactory.createClient(context)

        // 检查定位客户端创建是否成功
        if (locationClient == null) {
            // A null client stops the request with -4 before any option or listener is set.
            callback?.onError(-4, "定位初始化失败，请检查合规是否设置成功")
            errorCode = -4
            return
        }

        // 创建定位参数，设置定位间隔为1000ms
        val locationOption = LocationClientFactory.createOption(1000L)
        // One-shot mode with cache allowed and no wait for a fresher result, so a cached position
        // can answer at once.
        locationOption.setOnceLocation(true) // 单次定位模式
        locationOption.isOnceLocationLatest =
            false // 不等待获取最新的定位结果
        locationOption.setLocationCacheEnable(true) // 启用定位缓存
        locationOption.setMockEnable(mockEnabled)

        // 生成随机请求ID并记录开始时间
        val requestId = ThreadLocalRandom.current().nextInt()
        // Stored before startLocation so the listener's lookup by requestId finds an entry.
        onceStartTimes.put(requestId, SystemClock.elapsedRealtime())

        // 设置定位监听器
        locationClient.setLocationListener(SingleLocationListener(tag, callback, this, locationClient, requestId))

        // 启动定位请求
        locationClient.setLocationOption(locationOption)
        // Stopping first keeps the new option from mixing with a run already in progress on the
        // same client.
        locationClient.stopLocation()
        // The result arrives later on the listener, not in this method.
        locationClient.startLocation()

        // 如果是首次请求，记录请求开始时间
        if (requestStartTime == 0L) {
            // Only the first request sets this value, which feeds the availability report.
            requestStartTime = System.currentTimeMillis()
        }
    }

    /**
     * 单次定位监听器
     * 处理定位结果回调
     */
    private class SingleLocationListener internal constructor(
        private val tag: String?, // 定位标签
        private val callback: LocationCallback?, // 定位回调
        private val manager: HLAmapLocationManager, // 定位管理器实例
        private val locationClient: HLAMapLocationClient, // 定位客户端
        private val requestId: Int // 请求ID
    ) : AMapLocationListener {
        /**
         * Handles exactly one result per request: reports its latency unless the code is 12,
         * routes it to success or error, then always stops and destroys the client.
         */
        override fun onLocationChanged(aMapLocation: AMapLocation?) {
            // 如果有标签，添加到临时列表中
            if (tag != null) {
                // The list is local and is dropped when the block ends.
                val tags: MutableList<String?> = ArrayList<String?>()
                tags.add(tag)
            }

            // A null result is reported as -1 and the client is still destroyed below.
            if (aMapLocation == null) {
                callback?.onError(-1, "AMapLocation is null")
                manager.errorCode = -1
            } else {
                // 记录算法定位结果（错误码12除外）
                if (aMapLocation.errorCode != 12) {
                    // The entry was put before startLocation, so the non-null assertion finds it;
                    // errorCode 12 skips the latency report.
                    val startTime = manager.onceStartTimes.get(requestId)!!
                    AlgorithmLocationReporter.reportLocation(startTime, aMapLocation)
                }

                // 根据定位结果调用相应回调
                if (aMapLocation.errorCode == AMapLocation.LOCATION_SUCCESS) {
                    // 定位成功，处理定位结果
                    manager.handleLocation(aMapLocation)
                    // handleLocation runs first, so inside onLocation getLastLocation and getCity
                    // already reflect this result.
                    callback?.onLocation(aMapLocation)
                } else {
                    // 定位失败，记录错误并调用错误回调
                    callback?.onError(aMapLocation.errorCode, aMapLocation.errorInfo)
                    // Stores the SDK's failure code for the availability report.
                    manager.errorCode = aMapLocation.errorCode
                }
            }

            // 停止并销毁定位客户端
            locationClient.stopLocation()
            // After destroy this listener gets no further results; a new request needs a new
            // client.
            locationClient.onDestroy()
        }
    }

    /**
     * 处理定位结果
     * 保存有效的定位数据
     * @param location 定位结果
     */
    fun handleLocation(location: AMapLocation?) {
        // 检查定位结果是否有效
        if (location == null) return
        // Only successes are accepted; failures leave lastLocation and the cache unchanged.
        if (location.errorCode != AMapLocation.LOCATION_SUCCESS) return
        // A zero in either coordinate rejects the result, so latitude 0.0 with longitude 30.0 is
        // dropped like a missing result.
        if (location.latitude == 0.0 || location.longitude == 0.0) return

        // 记录首次定位时间
        if (firstLocationTime == 0L) {
            // Set once, at the first accepted success.
            firstLocationTime = System.currentTimeMillis()
        }

        // 保存位置信息
        lastLocation = location
        lastUpdateTime = System.currentTimeMillis()
        // Saving precedes reporting; reportLocationData then reads lastUpdateTime, which was set
        // just above.
        saveLastLocation(lastLocation)

        // 上报位置数据
        reportLocationData(lastLocation)

        // 检查定位精度是否准确（排除精度为0或100的情况）
        val accuracy = location.accuracy
        // Accuracy 0 and exactly 100 are skipped; 35.5 sets the flag.
        if (accuracy != 0f && accuracy != 100f) {
            isAccurate = true
        }
    }

    /**
     * 添加位置变化监听器
     * @param listener 位置变化监听器
     */
    fun addLocationChangedListener(listener: LocationSource.OnLocationChangedListener?) {
        // Null listeners are ignored instead of being stored.
        if (listener == null) {
            return
        }
        Log.i("onLocationChanged", "addLocationChangedListener:" + listener.javaClass.getName())
        // Registering the same listener twice leaves one entry, so it is notified once per result.
        if (!locationListeners.contains(listener)) {
            locationListeners.add(listener)
        }
    }

    /**
     * 设置模拟定位开关
     * @param enabled 是否启用模拟定位
     */
    fun setMockEnabled(enabled: Boolean) {
        // Affects only requests started after this call.
        mockEnabled = enabled
    }

    /**
     * 检查位置是否在高德地图支持范围内
     * @param location 位置信息
     * @return true表示在支持范围内，false表示不在支持范围内
     */
    fun isInAmapRange(location: Location?): Boolean {
        // A null location counts as outside coverage.
        if (location == null) {
            return false
        }

        // Answers from coordinates alone, with no network call.
        return CoordinateConverter.isAMapDataAvailable(location.latitude, location.longitude)
    }

    /**
     * 获取当前经纬度坐标
     * 如果当前位置无效且不在高德地图支持范围内，返回本初子午线和赤道交汇点
     * @return 当前经纬度坐标
     */
    fun getCurrentLatLng(): LatLng {
        // AMapLocation extends android.location.Location, so lastLocation can go to isInAmapRange;
        // a null value gives false there.
        val invalidLocation = LocationManagerUtil.isInvalidLocation(this.lastLocation)
        val inAmapRange = isInAmapRange(this.lastLocation as Location?)
        // Returns the origin only when the stored value is invalid and outside coverage; if either
        // test passes, the stored coordinates are used.
        if (invalidLocation && !inAmapRange) {
            return LatLng(0.0, 0.0) // 返回本初子午线和赤道交汇点
        }
        // With a null lastLocation both coordinates fall back to 0.0, so this path also gives the
        // origin.
        return LatLng(
            if (lastLocation != null) lastLocation!!.getLatitude() else 0.0,
            if (lastLocation != null) lastLocation!!.getLongitude() else 0.0
        )
    }

    @Transient
    private var firstRequest = true

    /**
     * 启动定位
     * @param context 上下文
     */
    fun startLocation(context: Context?) {
        // The privacy refresh runs before the permission check, so it happens even when location
        // is then refused.
        context?.let { LocationManagerUtil.updatePrivacyStatus(it) }

        if (context != null) {
            // Stored before the permission check, so a later retry or the 300 ms task can still
            // use the context.
            appContext = context.getApplicationContext()
        }

        // 检查定位权限
        if (context != null) {
            val hasFineLocationPermission =
                LocationManagerUtil.hasFineLocationPermission(context)
            // Without fine permission it returns silently; no error callback or errorCode is set.
            if (!hasFineLocationPermission) {
                return
            }
        }

        // With a non-null context this gives the same application context as above.
        appContext = if (context == null) null else context.getApplicationContext()

        // A null context stops here after the privacy and permission steps were skipped.
        if (context == null) {
            return
        }

        // 更新GPS状态
        updateFixStatus(context)

        // 启动定位
        try {
            // 如果在主线程，则使用线程池执行
            if (Thread.currentThread() == Looper.getMainLooper().thread) {
                // On the main thread, client creation and startup go to the cached pool; if the
                // executor were null, nothing would start.
                if (executor != null) {
                    executor!!.execute {
                        startOnceLocation(context)
                    }
                }
            } else {
                // Off the main thread, which includes retries coming from a client listener, the
                // request starts inline.
                startOnceLocation(context)
            }
        } catch (e: Exception) {
            // A failure to start is only printed, so the caller cannot tell it apart from success.
            e.printStackTrace()
        }

        // 更新后台定位权限状态
        isGpsEnabled = LocationManagerUtil.hasBackgroundLocationPermission(context)
    }

    /**
     * 移除位置变化监听器
     * @param listener 要移除的监听器
     */
    fun removeLocationChangedListener(listener: LocationSource.OnLocationChangedListener?) {
        // Null is ignored; removing a listener that is not registered has no effect.
        if (listener == null) {
            return
        }
        // Safe during dispatch because the list is copy-on-write.
        locationListeners.remove(listener)
    }

    /**
     * Null is ignored, and duplicates are kept out by the contains check.
     */
    fun addCallback(callback: LocationErrorCallback?) {
        if (callback == null) {
            return
        }
        // The list is created lazily on first use.
        if (callbacks == null) {
            callbacks = CopyOnWriteArrayList<LocationErrorCallback?>()
        }
        // After the lazy creation above, the null test is always false, so only contains decides.
        if (callbacks == null || !callbacks!!.contains(callback)) {
            callbacks!!.add(callback)
        }
    }

    /**
     * Returns early on null or when nothing is registered.
     */
    fun removeCallback(callback: LocationErrorCallback?) {
        if (callback == null) {
            return
        }
        // Covers both a list never created and one that is empty.
        if (callbacks == null || callbacks!!.isEmpty()) {
            return
        }
        callbacks!!.remove(callback)
    }

    /**
     * An empty city in lastLocation falls through to the cached "lastCity"; without init or any
     * save the result is "", never null.
     */
    fun getCity(): String? {
        // 优先获取定位信息
        if (lastLocation != null && !TextUtils.isEmpty(lastLocation!!.city)) {
            // A live value wins over the cache even if the cache is newer.
            return lastLocation!!.city
        }
        // 获取缓存信息
        return if (preferences != null) preferences!!.getString("lastCity", "") ?: "" else ""
    }

    /**
     * Same order as getCity: live cityCode, then "lastCityCode", then "".
     */
    fun getCityCode(): String? {
        // 优先获取定位信息
        if (lastLocation != null && !TextUtils.isEmpty(lastLocation!!.cityCode)) {
            return lastLocation!!.cityCode
        }

        // 获取缓存信息
        return if (preferences != null) preferences!!.getString("lastCityCode", "") ?: "" else ""
    }

    /**
     * Live adCode, then "lastAdCode", then "".
     */
    fun getAdCode(): String? {
        // 优先获取定位信息
        if (lastLocation != null && !TextUtils.isEmpty(lastLocation!!.adCode)) {
            return lastLocation!!.adCode
        }

        // 获取缓存信息
        return if (preferences != null) preferences!!.getString("lastAdCode", "") ?: "" else ""
    }

    /**
     * Live district, then "lastDistrict", then "".
     */
    fun getDistrict(): String? {
        // 优先获取定位信息
        if (lastLocation != null && !TextUtils.isEmpty(lastLocation!!.district)) {
            return lastLocation!!.district
        }

        // 获取缓存信息
        return if (preferences != null) preferences!!.getString("lastDistrict", "") ?: "" else ""
    }

    /**
     * Live street, then "lastStreet", then "".
     */
    fun getStreet(): String? {
        // 优先获取定位信息
        if (lastLocation != null && !TextUtils.isEmpty(lastLocation!!.street)) {
            return lastLocation!!.street
        }
        // 获取缓存信息
        return if (preferences != null) preferences!!.getString("lastStreet", "") ?: "" else ""
    }

    /**
     * Live streetNum, then the cached "lastStreetNumber", then "".
     */
    fun getStreetNumber(): String? {
        // 优先获取定位信息
        if (lastLocation != null && !TextUtils.isEmpty(lastLocation!!.streetNum)) {
            return lastLocation!!.streetNum
        }

        // 获取缓存信息
        return if (preferences != null) preferences!!.getString("lastStreetNumber", "") ?: "" else ""
    }

    /**
     * 定位结果回调方法
     * 处理连续定位的结果回调
     * @param aMapLocation 定位结果对象
     */
    override fun onLocationChanged(aMapLocation: AMapLocation?) {
        // A null result from the continuous client is dropped without notifying anyone.
        if (aMapLocation == null) {
            return
        }

        // 记录首次定位
        if (!hasFirstError) {
            // Error 12 results move firstErrorTime forward; the first other result is reported
            // with that time, or with 0 if no error 12 came before, and ends the window.
            if (aMapLocation.errorCode == 12) {
                // elapsedRealtime keeps counting in deep sleep and is not changed by wall-clock
                // adjustments.
                firstErrorTime = SystemClock.elapsedRealtime()
            } else {
                AlgorithmLocationReporter.reportLocation(firstErrorTime, aMapLocation)
                hasFirstError = true
            }
        }

        // 记录定位结果
        if (!isLocated && isStarted) {
            // Runs only after updateFixStatus has set isStarted; reporting stops once it returns
            // true.
            isLocated =
                LocationUsableReporter.reportLocationResult(aMapLocation.errorCode == AMapLocation.LOCATION_SUCCESS, isStarted, startTime)
        }

        // 遍历业务回调列表，按需触发回调
        try {
            // Times are read from this snapshot while updates go to the live map, so a provider's
            // update within this pass does not affect the other providers checked in it.
            val lastTimes = HashMap(lastCallbackTimes)
            for (callbackProvider in businessCallbacks) {
                // Providers are read each time, so a changed option applies from the next result.
                val type = callbackProvider!!.getBusinessOption()?.type
                // The cycle is floored at 1000 ms, so a cycle of 300 or a missing option both
                // become 1000. The timer is keyed by type, so providers sharing a type share one
                // timer, read as it stood before this fix.
                val cycle = Math.max(
                    callbackProvider.getBusinessOption()?.cycle ?: 0L,
                    1000L
                )
                // A type with no entry fires at once.
                val lastCallbackTime = lastTimes.get(type)
                // Example: cycle 2000, last call at 10000, now 11500 gives 1500, which is below
                // 2000, so the provider is skipped; at 12000 it fires.
                val currentTime = System.currentTimeMillis()

                // 检查是否需要触发回调
                if (lastCallbackTime == null || (currentTime - lastCallbackTime) >= cycle) {
                    // 触发回调
                    try {
                        // Only successes update the timer, so a provider whose type is due
                        // receives every failure until a success is delivered.
                        if (aMapLocation.errorCode == AMapLocation.LOCATION_SUCCESS) {
                            // 定位成功，调用业务回调的onLocation方法
                            callbackProvider.onLocation(aMapLocation)
                            // 更新最后回调时间
                            lastCallbackTimes.put(type, currentTime)
                        } else {
                            // 定位失败，调用业务回调的onError方法
                            val errorMsg = "定位失败," + aMapLocation.errorCode + ": " + aMapLocation.errorInfo
                            // Each provider has its own try block, so an exception in one does not
                            // skip the providers after it.
                            callbackProvider.onError(aMapLocation.errorCode, aMapLocation.errorInfo)
                            // The logged message includes the code and info passed to the
                            // provider.
                            Log.e("HLAmapLocationManager", errorMsg)
                        }
                    } catch (e: Exception) {
                        // 捕获回调异常，避免影响其他回调
                        Log.e("HLAmapLocationManager", "location changed", e)
                    }
                }
            }
        } catch (e: Exception) {
            // Catches a failure outside the per-provider block and ends the loop for the remaining
            // providers.
            e.printStackTrace()
        }

        // 处理定位结果
        if (aMapLocation.errorCode == AMapLocation.LOCATION_SUCCESS) {
            // 处理定位成功的结果（保存位置信息等）
            handleLocation(aMapLocation)

            // After startOnceLocation has created onceCallback, it also receives every continuous
            // success.
            if (onceCallback != null) {
                onceCallback!!.onLocation(aMapLocation)
            }

            // 更新首次定位标志
            if (firstFix) {
                // Cleared once and never set back in this class.
                firstFix = false
            }

            // 通知所有连续定位监听器
            try {
                // Listeners run after handleLocation, so lastLocation and the cache already hold
                // this result.
                for (listener in locationListeners) {
                    try {
                        // Per-listener try keeps one failing listener from blocking the rest.
                        listener!!.onLocationChanged(aMapLocation)
                    } catch (e: Exception) {
                        // 捕获监听器异常，避免影响其他监听器
                        Log.e("HLAmapLocationManager", "location changed", e)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } else {
            // 处理定位失败的结果（通知错误监听器）
            notifyError(
                aMapLocation.errorCode,
                aMapLocation.errorInfo
            )
            // Stored after the callbacks run, so a callback reading errorCode indirectly sees the
            // previous value.
            errorCode = aMapLocation.errorCode
        }
    }

    /**
     * 通知所有错误监听器定位失败
     * @param errorCode 错误码
     * @param errorInfo 错误信息
     */
    private fun notifyError(errorCode: Int, errorInfo: String?) {
        // Every failure inside is swallowed, so callers never see an exception from here.
        try {
            // No registered callbacks means a failure is seen only by business providers and the
            // stored errorCode.
            if (callbacks == null) {
                return
            }
            // 遍历所有错误监听器并调用错误回调
            for (callback in callbacks!!) {
                // Each callback is guarded separately, so an exception from one does not stop
                // notification of the others.
                try {
                    // A null errorInfo becomes "" before it reaches the callback.
                    callback!!.onError(errorCode, errorInfo ?: "")
                } catch (e: Exception) {
                    Log.e("HLAmapLocationManager", "location error", e)
                }
            }
        } catch (ignored: Exception) {
        }
    }

    /**
     * 保存最后的定位信息到SharedPreferences
     * @param location 定位结果
     */
    private fun saveLastLocation(location: AMapLocation?) {
        // Callers pass only accepted successes, so null does not occur from handleLocation.
        if (location == null) {
            return
        }
        // 检查城市信息是否有效
        if (TextUtils.isEmpty(location.city) || TextUtils.isEmpty(location.cityCode)) {
            // Without both city and cityCode, nothing is cached and no correction report is sent.
            return
        }

        // 保存定位信息到SharedPreferences
        if (preferences != null) {
            // Both the cache write and the correction report run only after init(context).
            if (preferences != null) {
                // apply() writes asynchronously and returns at once.
                preferences!!.edit().apply {
                    putString("lastCity", location.city)
                    putString("lastCityCode", location.cityCode)
                    putString("lastAdCode", location.adCode)
                    putString("lastDistrict", location.district)
                    putString("lastStreet", location.street)
                    putString("lastStreetNumber", location.streetNum)
                    putString("lastPoiName", location.poiName)
                    // Coordinates are stored as strings, so readers must parse them.
                    putString("lastLat", location.latitude.toString())
                    putString("lastLng", location.longitude.toString())
                    // Written time, not the result's own time.
                    putLong("timestamp", System.currentTimeMillis())

                    // 保存增强字段
                    putString("lastHAcc", location.accuracy.toString())
                    // Bearing and speed are stored as float strings from the SDK result.
                    putString("lastCourse", location.bearing.toString())
                    putString("lastSpeed", location.speed.toString())
                }.apply()
            }


            // 纠偏上报
            val params = HashMap<String, String>()
            // Correction input uses "lon" and "lat", not the cache's key names.
            params.put("lon", location.longitude.toString())
            params.put("lat", location.latitude.toString())
            params.put("hAcc", location.accuracy.toString())
            params.put("bearing", location.bearing.toString())
            params.put("speed", location.speed.toString())

            // 获取当前时间
            val dateFormat: SimpleDateFormat = SimpleDateFormat("yyyy/MM/dd HH:mm:ss.SSS", Locale.getDefault())
            // The time stamps when the report is built, not when the result was produced.
            val currentTime = Date(System.currentTimeMillis())
            // The format follows the device locale, which can change the digits used in the
            // string.
            params.put("time", dateFormat.format(currentTime))

            // Runs on the calling thread, which may be an SDK callback or the executor.
            LocationCorrector.correctLocation(params)
        }
    }

    /**
     * 上报定位数据
     * @param location 定位结果
     */
    private fun reportLocationData(location: AMapLocation?) {
        // Only reached from handleLocation with a non-null value.
        if (location == null) {
            return
        }
        // 创建定位数据源对象并推送到定位数据池
        val locationData = HLLocationDataSource(
            location.latitude,
            location.longitude,
            lastUpdateTime,
            location.accuracy,
            location.gpsAccuracyStatus.toDouble(),
            location.locationType
        )
        // The timestamp is lastUpdateTime, which handleLocation sets just before saving and
        // reporting.
        LocationSourcePool.push(locationData)
    }

    /**
     * 更新GPS启用状态
     * @param context 上下文
     */
    private fun updateFixStatus(context: Context?) {
        // Called only from startLocation with a non-null context.
        if (context == null) {
            return
        }
        // 检查是否有粗略定位权限
        val coarseLocationResult: Pair<Boolean, Int> =
            LocationManagerUtil.checkCoarseLocationPermission(context)
        // The first value is the permission result and decides whether timing starts.
        val hasPermission = coarseLocationResult.first
        // The second value is stored in fixStatus even without permission.
        val status = coarseLocationResult.second

        // 设置修复状态
        fixStatus = status

        // 首次启动时记录启动时间
        if (!isLocated && !isStarted && hasPermission) {
            // Set only on the first start with permission before any report succeeds; later calls
            // keep the original start.
            startTime = System.currentTimeMillis()
            // Lets both result paths begin calling reportLocationResult.
            isStarted = true
        }
    }

    /**
     * 保存位置记录
     * 记录定位可用性信息
     */
    private fun saveLocationRecord() {
        // Invoked once, by the 10 s task scheduled in the constructor, with the field values as
        // they stand then.
        LocationUsableReporter.reportLocationUsable(
            lastLocation,
            firstLocationTime,
            createTime,
            lastCallbackTime,
            requestStartTime,
            lastSaveTime,
            errorCode,
            fixStatus,
            isGpsEnabled
        )
    }

    /**
     * 执行单次定位
     * 创建定位客户端并配置参数，然后启动单次定位
     * @param context 上下文
     */
    private fun startOnceLocation(context: Context) {
        // Creates a fresh client on each call, including each retry, with the application context.
        val locationClient = LocationClientFactory
            .createClient(context.getApplicationContext())
        // Runs before the null check, so the config receives the context even when no client is
        // created.
        BackgroundLocationConfig.initContext(context)

        // A null client ends the attempt with no callback and no retry.
        if (locationClient == null) {
            return
        }
        // 创建定位参数，设置定位间隔为1000ms
        val locationOption = LocationClientFactory.createOption(1000L)
        // Cached positions are allowed; continuous mode is kept, because onceLocation is not set
        // here.
        locationOption.setLocationCacheEnable(true) // 启用定位缓存
        // Address fields are requested so saveLastLocation's city and cityCode check can pass.
        locationOption.setNeedAddress(true) // 需要地址信息

        // 生成随机请求ID并记录开始时间
        val requestId = ThreadLocalRandom.current().nextInt()
        // Put before startLocation, so the listener's non-null lookup finds it.
        onceStartTimes.put(requestId, SystemClock.elapsedRealtime())

        // 设置定位监听器
        if (onceCallback == null) {
            // Created once and then reused by all later attempts and by onLocationChanged.
            onceCallback = BusinessLocationListener(HLAmapLocationType.ONCE, "HLApp")
        }
        // The listener decides after each result whether to finish, retry or give up.
        locationClient.setLocationListener(object : AMapLocationListener {
            // Null result: retry unless retryCount is at least 3. Failure: call onError, then
            // retry under the same limit. Success: call onLocation, save, destroy and stop.
            // Example: from 0, failures raise it to 1, 2 and 3, and the fourth failure destroys
            // the client without retrying.
            override fun onLocationChanged(aMapLocation: AMapLocation?) {
                // A null result has no error to report, so it goes straight to the retry decision.
                if (aMapLocation == null) {
                    // 定位结果为空，检查是否需要重试
                    if (retryCount >= 3) {
                        // Giving up here sends no callback for the null result.
                        locationClient.stopLocation()
                        locationClient.onDestroy()
                        return
                    }
                } else {
                    // 记录算法定位结果（错误码12除外）
                    if (aMapLocation.errorCode != 12) {
                        // Latency is measured from this attempt's start, not from the first
                        // attempt.
                        val startTime = onceStartTimes.get(requestId)!!
                        AlgorithmLocationReporter.reportLocation(startTime, aMapLocation)
                    }

                    // 记录定位结果
                    if (!isLocated && isStarted) {
                        // Timing is measured from startTime set by updateFixStatus.
                        isLocated = LocationUsableReporter.reportLocationResult(
                            aMapLocation.errorCode == AMapLocation.LOCATION_SUCCESS,
                            isStarted, startTime
                        )
                    }
                    // Failures do not stop the client here; the retry or limit below does.
                    if (aMapLocation.errorCode != AMapLocation.LOCATION_SUCCESS) {
                        // 定位失败，调用错误回调
                        if (onceCallback != null) {
                            // The error is sent on each failed attempt, so one startup can produce
                            // several onError calls.
                            onceCallback!!.onError(aMapLocation.errorCode, aMapLocation.errorInfo)
                        }
                        // 记录错误码
                        errorCode = aMapLocation.errorCode
                    } else {
                        // 定位成功，调用业务回调
                        if (onceCallback != null) {
                            // onLocation runs before handleLocation, so inside it lastLocation and
                            // the cached city still hold the previous result.
                            onceCallback!!.onLocation(aMapLocation)
                        }

                        // 处理定位成功，停止定位并销毁客户端
                        handleLocation(aMapLocation)
                        // Stopping on success ends the continuous client after its first good
                        // result.
                        locationClient.stopLocation()
                        locationClient.onDestroy()
                        return
                    }

                    // 检查是否需要重试
                    if (retryCount >= 3) {
                        // At the limit, the client is torn down and no further attempt is made.
                        locationClient.stopLocation()
                        locationClient.onDestroy()
                        return
                    }
                }

                // 重试定位
                retryCount++
                startLocation(
                    appContext
                )
                // The new attempt is launched before this client is destroyed; if appContext is
                // null, startLocation returns and no retry starts.
                locationClient.stopLocation()
                locationClient.onDestroy()
            }
        })

        // 启动定位请求
        locationClient.setLocationOption(locationOption)
        locationClient.startLocation()
        // Marks when the request was started, not when a result arrives.
        lastSaveTime = System.currentTimeMillis()
    }

    /**
     * Static helpers let the delayed tasks take the manager as a parameter.
     */
    companion object {

        /**
         * 初始化定位工具类
         * 更新隐私状态
         * @param manager 定位管理器实例
         */
        private fun initLocationUtils(manager: HLAmapLocationManager?) {
            // No-op until startLocation has stored an application context.
            manager?.appContext?.let { LocationManagerUtil.updatePrivacyStatus(it) }
        }

        /**
         * 保存位置记录任务
         * @param manager 定位管理器实例
         */
        private fun saveLocationRecordTask(manager: HLAmapLocationManager?) {
            // A null manager is skipped.
            if (manager != null) {
                manager.saveLocationRecord()
            }
        }
    }
}
