/*
 * Bundles the Retrofit client, tweak matchers, client info, on/off flag and server URL that the
 * config center reads.
 */
package com.cytavel.configcenterclient

import com.cytavel.configcenterclient.abtest.TweakMatcher
import retrofit2.Retrofit

class ConfigCenterConfig(
    val retrofit: Retrofit,
    val conditionMatchers: List<TweakMatcher>,
    val clientInfo: ClientInfo,
    val enabled: Boolean = true,
    val configCenterUrl: String
)
