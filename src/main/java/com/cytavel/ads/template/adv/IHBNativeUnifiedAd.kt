package com.cytavel.ads.template.adv

import com.cytavel.ads.template.manager.HBNativeUnifiedAdManager

/** A template that draws native ads through the renders its manager registers. */
interface IHBNativeUnifiedAd {
    fun bindHBNativeUnifiedAdManager(manager: HBNativeUnifiedAdManager?)
}
