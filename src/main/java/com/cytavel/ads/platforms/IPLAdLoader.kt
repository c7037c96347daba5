package com.cytavel.ads.platforms

import com.cytavel.ads.base.ITracker

/** A loader of one outside ad platform's ads for the creatives of a position. */
interface IPLAdLoader {
    fun bindTracker(tracker: ITracker?)

    fun onResume()

    fun release()
}
