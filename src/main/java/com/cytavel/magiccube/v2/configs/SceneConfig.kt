/*
 * Groups a scene name, a sub-scene name and per-scene listeners into a read-only object made with
 * a fluent builder. Setters store values on SceneConfigBuilder and return it. build() passes the
 * builder to the private constructor, which copies each field once. Listeners that are never set
 * stay null, and names that are never set stay empty strings.
 */
package com.cytavel.magiccube.v2.configs

import com.cytavel.magiccube.v2.click.ActionListener
import com.cytavel.magiccube.v2.click.BackListener
import com.cytavel.magiccube.v2.click.ClickListener
import com.cytavel.magiccube.v2.click.ErrorListener
import com.cytavel.magiccube.v2.click.NavigationListener
import com.cytavel.magiccube.v2.click.PageListener
import com.cytavel.magiccube.v2.click.ReportListener
import com.cytavel.magiccube.v2.click.StateListener
import com.cytavel.magiccube.v2.preload.PreloadMeta

/**
 * Values are read at build time, so later setter calls on the builder don't reach an existing
 * SceneConfig.
 */
class SceneConfig private constructor(builder: SceneConfigBuilder) {

    val scene: String = builder.scene
    val subScene: String= builder.subScene
    val pageListener = builder.pageListener
    val exposureListener = builder.exposureListener
    val navigationListener = builder.navigationListener
    val actionListener = builder.actionListener
    val errorListener = builder.errorListener
    val backListener = builder.backListener
    val reportListener = builder.reportListener
    val stateListener = builder.stateListener
    val preloader = builder.preloader
    val preloadEnabled = builder.preloadEnabled


    class SceneConfigBuilder
    {

        // Defaults to an empty string rather than null, so scene and subScene are always non-null
        // in a built config.
        var scene: String = ""
            private set
        var subScene: String = ""
            private set

        var pageListener: PageListener? = null
            private set

        var exposureListener: ClickListener? = null
            private set

        var navigationListener: NavigationListener? = null
            private set

        var actionListener: ActionListener? = null
            private set

        var errorListener: ErrorListener? = null
            private set

        var backListener: BackListener? = null
            private set

        var reportListener: ReportListener? = null
            private set

        var stateListener: StateListener? = null
            private set

        var preloader: PreloadMeta? = null
            private set

         var preloadEnabled: Boolean = false
            private set

        // Passing an empty string is allowed and looks the same as never setting the scene.
        fun setScene(scene: String): SceneConfigBuilder
        {
            this.scene = scene
            return this
        }

        fun setSubScene(subScene: String): SceneConfigBuilder
        {
            this.subScene = subScene
            return this
        }


        // Most setters here take non-null listeners, so a listener cannot be cleared once set.
        // setBackListener is the exception and accepts null.
        fun setPageListener(listener: PageListener): SceneConfigBuilder
        {
            this.pageListener = listener
            return this
        }

        fun setExposureListener(listener: ClickListener): SceneConfigBuilder
        {
            this.exposureListener = listener
            return this
        }

        fun setNavigationListener(listener: NavigationListener): SceneConfigBuilder
        {
            this.navigationListener = listener
            return this
        }


        fun setActionListener(listener: ActionListener): SceneConfigBuilder
        {
            this.actionListener = listener
            return this
        }

        fun setErrorListener(listener: ErrorListener): SceneConfigBuilder
        {
            this.errorListener = listener
            return this
        }

        fun setBackListener(backListener: BackListener?): SceneConfigBuilder
        {
            this.backListener = backListener
            return this
        }


        // Each call makes a new SceneConfig from the builder's current values. Several configs
        // built from one builder share the same listener instances.
        fun build(): SceneConfig
        {
            return SceneConfig(this)
        }
    }
}
