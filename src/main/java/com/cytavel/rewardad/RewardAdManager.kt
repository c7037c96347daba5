package com.cytavel.rewardad

import android.content.Context
import com.cytavel.rewardad.configs.AdConfig
import com.cytavel.rewardad.configs.AdConfigManager
import com.cytavel.rewardad.loader.AdLoader
import com.cytavel.rewardad.loader.RewardVideoAdLoaderImpl

/** The reward-video entry: the app configures it once at start with its SDK settings. */
object RewardAdManager {

    fun configure(context: Context, config: AdConfig) {
        AdConfigManager.setConfig(config)
    }

    /** The loader of an ad request; setting its listener starts the load. */
    fun configure(context: Context, adSlot: AdSlot): AdLoader = RewardVideoAdLoaderImpl(context, adSlot)
}
