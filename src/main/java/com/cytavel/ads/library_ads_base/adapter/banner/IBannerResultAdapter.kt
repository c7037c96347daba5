package com.cytavel.ads.library_ads_base.adapter.banner

import com.cytavel.ads.library_ads_base.adapter.commons.IAdResultAdapter

/** The result of a banner request. */
interface IBannerResultAdapter : IAdResultAdapter
