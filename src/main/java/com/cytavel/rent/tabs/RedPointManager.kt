package com.cytavel.rent.tabs

import android.content.Context
import androidx.lifecycle.MutableLiveData
import com.cytavel.routerprotocol.service.homepage.HomePageLoadListener
import com.sankuai.waimai.router.annotation.RouterProvider

/**
 * Whether the home's message red point shows; HomeTabManager folds it into the tab state.
 * Registered by HomepageServiceInit as a HomePageLoadListener; it starts hidden.
 */
object RedPointManager : HomePageLoadListener {

    private val redPointState = MutableLiveData(false)

    @JvmStatic
    @RouterProvider
    fun provider(): RedPointManager = this

    fun observeForever(observer: (Boolean) -> Unit) {
        redPointState.observeForever { observer(it ?: false) }
    }

    override fun afterHomePageLoad(activity: Context) {
    }
}
