/*
 * Shares one AMapLocationClient among several business callers, each identified by an
 * HLAmapBusinessKey built from business and businessIdentify. startLocation registers one callback
 * per key and creates and starts the client only when none is running. LocationDispatcher fans
 * every non-null fix out to all registered callbacks. stopLocation removes a key and, once no keys
 * remain, stops and destroys the client. The two public entry points synchronize on this object,
 * and the dispatcher takes the same lock to snapshot the map.
 */
package com.cytavel.map.location.amap

import android.content.Context
import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.cytavel.map.location.amap.base.LocationClientFactory
import com.cytavel.map.location.amap.callback.LocationCallback
import com.cytavel.map.location.amap.model.HLAmapBusinessKey
import com.cytavel.map.location.amap.model.HLAmapLocationParams

/**
 * 高德地图定位管理器
 * 提供高德地图SDK的定位功能封装
 */
object AmapLocationManager {
    /**
     * 高德定位客户端实例
     */
    private var client: AMapLocationClient? = null

    /**
     * 高德定位配置选项
     */
    private var clientOption: AMapLocationClientOption? = null

    /**
     * 定位监听器映射表
     * key: 业务标识
     * value: 定位回调接口
     */
    private val listeners = mutableMapOf<HLAmapBusinessKey, LocationCallback>()

    /**
     * 初始化定位配置选项
     *
     * @param isAddress 是否需要地址信息
     * @param interval 定位间隔(毫秒)
     */
    private fun initOption(isAddress: Boolean, interval: Long) {
        // The option is built once and never reset, not even by releaseClient. For example, if the
        // first start uses interval 1000 and a later restart passes 5000, the client still gets
        // 1000.
        if (clientOption == null) {
            clientOption = AMapLocationClientOption()
            clientOption?.apply {
                //是否获取地址信息
                isNeedAddress = isAddress
                //设置定位模式为高精度模式
                locationMode = AMapLocationClientOption.AMapLocationMode.Hight_Accuracy
                //设置定位间隔,单位毫秒
                this.interval = interval
            }
        }
    }

    /**
     * 内部定位事件分发类
     * 负责将高德地图的定位事件分发给所有注册的监听器
     */
    class LocationDispatcher : AMapLocationListener {
        override fun onLocationChanged(aMapLocation: AMapLocation?) {
            // The values are copied under the object's lock, so callbacks run without holding it.
            // A callback that starts or stops location therefore changes the map, not the list
            // being iterated.
            synchronized(AmapLocationManager) { listeners.values.toList() }.forEach {
                // Null fixes are silently dropped, and no callback is told about them.
                if (aMapLocation != null) {
                    it.onLocation(aMapLocation)
                }
            }
        }
    }

    /**
     * 释放定位客户端资源
     * 销毁定位客户端实例并置空
     */
    fun releaseClient() {
        // Clearing the reference makes the next startLocation build a fresh client through the
        // factory.
        client?.apply {
            onDestroy()
            client = null
        }
    }

    /**
     * 开始定位
     * 初始化定位客户端并添加业务监听器
     *
     * @param context 应用程序上下文
     * @param params 定位参数，包含业务类型、业务标识、是否需要地址、定位间隔等
     * @param listener 定位回调接口
     */
    @Synchronized
    fun startLocation(context: Context, params: HLAmapLocationParams?, listener: LocationCallback) {
        // Missing params or fields fall back to business 0 and identifier "", so all such callers
        // share one key. For example, a second call with null params gets onError(404, …).
        val business = params?.business ?: 0
        val businessIdentify = params?.businessIdentify ?: ""
        val businessKey = HLAmapBusinessKey(business, businessIdentify)
        // A duplicate key is rejected before registration, and the existing callback stays in
        // place.
        if (listeners[businessKey] != null) {
            listener.onError(404, "定位失败，该业务场景已有定位服务")
            return
        }
        listeners[businessKey] = listener

        // This is equivalent to `client == null || !isStarted`. If the client is already running,
        // the new callback just joins the dispatch without changing options.
        if (client == null || (client != null && !client!!.isStarted)) {
            if (client == null) {
                client = LocationClientFactory.createClient(context.applicationContext)
            }
            client?.setLocationListener(LocationDispatcher()) // 设置定位回调监听
            //初始化定位参数
            initOption(params?.needAddress ?: false, params?.interval ?: 1_000L)
            //设置定位参数
            client?.setLocationOption(clientOption)
            //启动定位
            client?.startLocation()
        }
    }

    /**
     * 停止定位
     * 移除业务监听器，如果所有监听器都移除则停止定位并释放客户端
     *
     * @param params 定位参数，包含业务类型和业务标识
     */
    @Synchronized
    fun stopLocation(params: HLAmapLocationParams?) {
        if (params == null) return
        // Stopping does nothing when params or its business is null.
        val business = params?.let { params.business ?: return }
        val businessIdentify = params.businessIdentify ?: ""
        val businessKey = HLAmapBusinessKey(business!!, businessIdentify ?: "")

        if (listeners[businessKey] == null) return
        listeners.remove(businessKey)
        // Removing the last key stops and destroys the client, so the next startLocation starts
        // from scratch.
        if (listeners.isEmpty()) {
            //停止定位
            client?.stopLocation()
            //销毁定位客户端
            releaseClient()
        }
    }
}
