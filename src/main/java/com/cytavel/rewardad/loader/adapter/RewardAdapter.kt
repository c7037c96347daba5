/*
 * One-method contract through which a created adapter starts its ad request.
 */
package com.cytavel.rewardad.loader.adapter

internal interface RewardAdapter {

    // 加载广告
    fun load()
}
