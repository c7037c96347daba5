/*
 * Implements the home-page load listener with an afterHomePageLoad that does nothing.
 */
package com.cytavel.rent.tabs

import android.content.Context
import com.cytavel.routerprotocol.service.homepage.HomePageLoadListener

class LastTabHomePageLoadService : HomePageLoadListener {
    private var isCallback = false

    override fun afterHomePageLoad(context: Context) {
    }
}
