package com.cytavel.ads.base.http.request

import com.cytavel.ads.base.http.request.impl.ActionImpl
import com.cytavel.ads.base.http.request.impl.AppInfoImpl
import com.cytavel.ads.base.http.request.impl.DeviceInfoImpl
import com.cytavel.ads.base.http.request.info.AppInfo
import com.cytavel.ads.base.http.request.info.DeviceInfo

/**
 * An ad server request. On creation it is filled with its gateway action (from its ActionValue
 * annotation), the app's and the device's information, which go out with its own fields.
 */
open class BaseRequest : ActionImpl, AppInfoImpl, DeviceInfoImpl {
    @JvmField
    var action: String? = null

    @JvmField
    var app: AppInfo? = null

    @JvmField
    var device: DeviceInfo? = null

    init {
        ApiModelFieldAutoWire.autoWire(this)
    }

    override fun setAction(action: String?) {
        this.action = action
    }

    override fun setApp(app: AppInfo) {
        this.app = app
    }

    override fun setDevice(device: DeviceInfo) {
        this.device = device
    }
}
