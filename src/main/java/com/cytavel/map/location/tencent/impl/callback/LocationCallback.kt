package com.cytavel.map.location.tencent.impl.callback

import com.cytavel.map.location.tencent.model.HLLocationFeature

/**
 * Receives live location updates, failures and status changes, with each update delivered as an
 * HLLocationFeature.
 */
interface LocationCallback {

    /**
     * 实时定位的回调，发生变更时返回location数据
     * @param location 定位数据，详见 [HLLocationFeature]
     */
    fun onLocation(location: HLLocationFeature)

    /**
     * 定位失败的回调
     * @param error 错误码
     * @param message 错误信息
     */
    fun onError(error: Int, message: String)

    /**
     * 定位信息状态的回调，状态发生变更时触发
     * @param componentName 状态原因
     * @param code 状态值
     * @param desc 状态描述
     */
    fun onStatusChanged(componentName: String, code: Int, desc: String)
}
