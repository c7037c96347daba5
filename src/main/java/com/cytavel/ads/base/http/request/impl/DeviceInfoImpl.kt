package com.cytavel.ads.base.http.request.impl

import com.cytavel.ads.base.http.request.info.DeviceInfo

/** A request that takes the device's information. */
interface DeviceInfoImpl {
    fun setDevice(device: DeviceInfo)
}
