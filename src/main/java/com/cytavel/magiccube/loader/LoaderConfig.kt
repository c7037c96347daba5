/*
 * Immutable loader settings that can only be created through LoaderConfigBuilder. Each builder
 * setter returns the builder so calls chain, and build hands the builder to the private
 * constructor, whose init block copies every field once. Fields with no setter keep their builder
 * defaults: ratio 0.5, null click and lifecycle handlers, a null click listener, and autoStart
 * true. build calls prepare first, so every built config has prepared set to true.
 */
package com.cytavel.magiccube.loader

import android.view.Gravity
import com.cytavel.magiccube.v2.click.ActionListener
import com.cytavel.magiccube.v2.click.ErrorListener
import com.cytavel.magiccube.v2.click.NavigationListener
import com.cytavel.magiccube.v2.click.PageListener

class LoaderConfig private constructor(builder: LoaderConfigBuilder) {

    /**
     * This holds the builder's map reference, not a copy, so later changes to that map's contents
     * show through here.
     */
    var params: HashMap<String, Any?>? = null
        private set
    val styleUrl: String?
    val ratio: Float
    val gravity: Int
    val cancelable: Boolean
    val clickHandler: PageListener?
    val lifecycleHandler: NavigationListener?
    val clickListener: ActionListener?
    val eventListener: ErrorListener?
    private val prepared: Boolean
    val autoStart: Boolean
    val animated: Boolean


    /**
     * Later builder calls do not change a config that is already built, except through the shared
     * params map.
     */
    init {
        params = builder.params
        styleUrl = builder.styleUrl
        ratio = builder.ratio
        gravity = builder.gravity
        cancelable = builder.cancelable
        clickHandler = builder.clickHandler
        lifecycleHandler = builder.lifecycleHandler
        clickListener = builder.clickListener
        eventListener = builder.eventListener
        prepared = builder.prepared
        autoStart = builder.autoStart
        animated = builder.animated
    }


    class LoaderConfigBuilder() {
        var params: HashMap<String, Any?>? = null
            private set
        var styleUrl: String? = null
            private set
        /**
         * Default ratio when none is set.
         */
        var ratio: Float = 0.5f
            private set
        /**
         * The flags are combined bitwise, so the default anchors to the bottom edge, centred
         * horizontally.
         */
        var gravity: Int = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
            private set
        var cancelable: Boolean = true
            private set
        var clickHandler: PageListener? = null
            private set
        var lifecycleHandler: NavigationListener? = null
            private set
        var clickListener: ActionListener? = null
            private set
        var eventListener: ErrorListener? = null
            private set
        var autoStart: Boolean = true
            private set
        var prepared: Boolean = false
            private set
        var animated: Boolean = false
            private set

        fun setGravity(gravity: Int): LoaderConfigBuilder {
            this.gravity = gravity
            return this
        }


        fun setEventListener(eventListener: ErrorListener): LoaderConfigBuilder {
            this.eventListener = eventListener
            return this
        }


        fun setStyleUrl(styleUrl: String?): LoaderConfigBuilder {
            this.styleUrl = styleUrl
            return this
        }

        fun setParams(params: HashMap<String, Any?>?): LoaderConfigBuilder {
            this.params = params
            return this
        }

        fun setCancelable(cancelable: Boolean): LoaderConfigBuilder {
            this.cancelable = cancelable
            return this
        }


        fun setAnimated(animated: Boolean): LoaderConfigBuilder {
            this.animated = animated
            return this
        }

        /**
         * This only sets a flag; build calls it anyway, so calling it beforehand does not change
         * the result.
         */
        fun prepare(): LoaderConfigBuilder {
            this.prepared = true
            return this
        }

        fun build(): LoaderConfig {
            prepare()
            return LoaderConfig(this)
        }
    }


}
