package com.cytavel.ads.base

import com.cytavel.ads.adapters.IAdsResponseAdapter

/** Told of interactions inside an ad's template: an inner link tapped, a business call answered. */
interface AdInteractiveListener {
    fun onAdInnerClick(url: String)

    fun onAdInteractiveResult(adapter: IAdsResponseAdapter)
}
