/*
 * Exposes one lazily created RewardApi proxy built through ServiceClientHolder.
 */
package com.cytavel.rewardad.service.api

import com.cytavel.rewardad.service.ServiceClientHolder

object ApiHolder {
    val api: RewardApi by lazy {
        ServiceClientHolder.createService(RewardApi::class.java)
    }
}
