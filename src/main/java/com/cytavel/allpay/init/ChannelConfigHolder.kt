/*
 * Mutable holder of the remote pay config, null until assigned.
 */
package com.cytavel.allpay.init

/**
 * 支付渠道配置Holder
 */
class ChannelConfigHolder  {
    var channelConfig: PayRemoteConfig? = null
}
