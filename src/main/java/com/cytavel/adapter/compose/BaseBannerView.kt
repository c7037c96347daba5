/*
 * Abstract BaseBannerViews subclass that holds a lazily created, initially empty private list of
 * views.
 */
package com.cytavel.adapter.compose

import android.view.View

    abstract class BaseBannerView : BaseBannerViews() {

        private val list: List<View> by lazy {
            ArrayList<View>()
        }
    }
