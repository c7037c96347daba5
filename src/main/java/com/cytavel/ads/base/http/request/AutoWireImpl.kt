/*
 * Fills a request with its action name, app info and device info. autoWire casts the request to
 * ActionImpl, AppInfoImpl and DeviceInfoImpl in turn, so a BaseRequest missing one of these throws
 * ClassCastException after the earlier steps have already run.
 */
package com.cytavel.ads.base.http.request

import android.content.Context
import com.cytavel.ads.base.http.request.impl.ActionImpl
import com.cytavel.ads.base.http.request.impl.AppInfoImpl
import com.cytavel.ads.base.http.request.impl.DeviceInfoImpl
import com.cytavel.ads.base.http.request.info.AppInfo
import com.cytavel.ads.base.http.request.info.DeviceInfo
import com.cytavel.ads.utils.AdsUtil
import com.cytavel.ads.utils.AppUtils
import com.cytavel.ads.utils.DeviceUtils
import com.cytavel.ads.utils.GeoUtils
import com.cytavel.useragent.UserAgentProvider
import com.cytavel.networking.http.core.ActionValue

internal class AutoWireImpl(var context: Context) {
    // 通用业务字段
    private val appInfo: AppInfo by lazy { AppUtils.getAppInfo(context) }

    //设备信息相关的配置
    private val deviceInfo: DeviceInfo by lazy { DeviceUtils.getDeviceInfo(context) }

    private fun autoWireActionValue(actionImpl: ActionImpl) {
        val actionValue =
            actionImpl.javaClass.getAnnotation(ActionValue::class.java)
        actionImpl.setAction(actionValue?.value)
    }

    private fun autoWireAppInfo(appInfoImpl: AppInfoImpl) {
        appInfoImpl.setApp(appInfo)
    }

    /**
     * The lazily built DeviceInfo is one shared instance: geo, ip, connection type and carrier are
     * overwritten on every call, and the config's GPS info wins over GeoUtils whenever it is
     * non-null.
     */
    private fun autoWireDeviceInfo(deviceInfoImpl: DeviceInfoImpl) {
        val geo = AdsUtil.adsConfig.getGpsInfo() ?: GeoUtils.geoInfo
        deviceInfo.geo = geo
        deviceInfo.ip = UserAgentProvider.get(context).ip()
        deviceInfo.connectionType = UserAgentProvider.get(context).connectionType()
        deviceInfo.carrier = UserAgentProvider.get(context).carrier()
        deviceInfoImpl.setDevice(deviceInfo)
    }

    fun autoWire(requestModel: BaseRequest) {
        autoWireActionValue(requestModel as ActionImpl)
        autoWireAppInfo(requestModel as AppInfoImpl)
        autoWireDeviceInfo(requestModel as DeviceInfoImpl)
    }
}
