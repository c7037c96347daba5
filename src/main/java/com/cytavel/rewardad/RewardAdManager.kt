package com.cytavel.rewardad

import android.content.Context
import com.cytavel.rewardad.configs.AdConfig
import com.cytavel.rewardad.configs.AdConfigManager

/** The reward-video entry: the app configures it once at start with its SDK settings. */
object RewardAdManager {

    fun configure(context: Context, config: AdConfig) {
        AdConfigManager.setConfig(config)
    }
}
