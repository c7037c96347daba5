/*
 * Task contract: start a slot load with an optional callback, and destroy the task.
 */
package com.cytavel.rewardad.presenter

import com.cytavel.rewardad.AdSlot2

internal interface RewardTask {

    fun loadAd(adSlot: AdSlot2, callback: LoadCallback?)

    fun destroy()
}
