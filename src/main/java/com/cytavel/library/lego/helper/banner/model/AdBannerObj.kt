package com.cytavel.library.lego.helper.banner.model

/** The banner card's module data: the ad slot and its looks under "bannerConfig". */
data class AdBannerObj(var bannerConfig: AdBannerEntity? = null)
