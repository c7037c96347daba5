/*
 * Callback that runs after the home page has loaded and receives that page's Context.
 */
package com.cytavel.routerprotocol.service.homepage

import android.content.Context

interface HomePageLoadListener {
    fun afterHomePageLoad(activity: Context)
}
