/*
 * Looks up a channel's query config in the global PayConfigHolder. A null or empty channel, or any
 * missing level of config, yields null.
 */
package com.cytavel.allpay.utils

import com.cytavel.allpay.init.PayConfigHolder
import com.cytavel.allpay.init.entity.ChannelQueryConfig

/**
 * 按渠道查询渠道配置，未找到时返回 null。
 */
object ChannelConfigLookup {
    fun findChannelConfig(channel: String?): ChannelQueryConfig? {
        if (channel.isNullOrEmpty()) return null
        return PayConfigHolder.config?.channelConfigHolder?.channelConfig?.channelQueryConfigs?.get(channel)
    }
}
