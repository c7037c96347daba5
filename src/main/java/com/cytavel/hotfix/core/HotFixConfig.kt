/*
 * Hot-fix settings built through HotFixConfigBuilder. build copies the builder's values into a new
 * config and falls back to HotFixTracker(null) when no tracker was given. ensureUuid later fills
 * props.imei from the stored id when it is empty.
 */
package com.cytavel.hotfix.core

import android.content.Context
import android.util.Log
import com.cytavel.hotfix.track.HotFixTracker

/**
 * 传递参数
 */
class HotFixConfig private constructor() {
    class HotFixConfigBuilder(
        private var enabled: Boolean = true
        , private var props: HotFixProps
    ) {
        private var initCallback: (() -> Unit)? = null
        private var trackComponent: HotFixTracker? = null
        /**
         * Defaults to empty, so build always initialises the lateinit serverUrl.
         */
        private var serverUrl: String = ""

        fun withTrackComponent(trackComponent: HotFixTracker): HotFixConfigBuilder {
            this.trackComponent = trackComponent
            return this
        }

        fun withServerUrl(serverUrl: String): HotFixConfigBuilder {
            this.serverUrl = serverUrl
            return this
        }

        fun build(): HotFixConfig {
            return HotFixConfig().apply {
                this.enabled = this@HotFixConfigBuilder.enabled
                this.serverUrl = this@HotFixConfigBuilder.serverUrl
                this.props = this@HotFixConfigBuilder.props
                this.initCallback = this@HotFixConfigBuilder.initCallback
                this.trackComponent = this@HotFixConfigBuilder.trackComponent ?: HotFixTracker(null)
            }
        }
    }

    var enabled: Boolean = true
        private set

    lateinit var serverUrl: String
    lateinit var props: HotFixProps
        private set
    var initCallback: (() -> Unit)? = null
        private set
    private var trackComponent: HotFixTracker? = null
    var isToastEnabled: Boolean = false
    var onPatchInstalled: (() -> Unit)? = null

    /**
     * Reads props, so call it only on a built config. imei can stay empty when HotFixLog cannot
     * read or create an id, for example without storage permission.
     */
    fun ensureUuid(context: Context) {
        if (props.imei.isNullOrEmpty()) {
            props.imei = HotFixLog.getOrCreateUuid(context)
        }
        Log.d("hotfix", "hotfix uuid = ${props.imei}")
    }
}
