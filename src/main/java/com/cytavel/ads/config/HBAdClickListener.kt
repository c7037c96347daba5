package com.cytavel.ads.config

import android.content.Context

/** The app's handling of an ad's link: it opens the url. */
interface HBAdClickListener {
    fun onClick(context: Context, url: String)
}
