package com.cytavel.ads.library_ads_base.adapter.feed

import com.cytavel.ads.library_ads_base.adapter.commons.IAdResultAdapter

/** The result of a feed ad request. */
interface IFeedResultAdapter : IAdResultAdapter
