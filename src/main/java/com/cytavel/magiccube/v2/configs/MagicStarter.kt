package com.cytavel.magiccube.v2.configs

import android.content.Context

/**
 * What the host app gives the engine at start: its context, debug flag, location, user, and where
 * card clicks and urls go.
 */
class MagicStarter private constructor(builder: Builder) {

    @get:JvmName("contextValue")
    val context: Context = builder.context ?: throw IllegalStateException("MagicStarter needs a context")
    val debugMode: Boolean = builder.debugMode
    val locationInfo: LocationInfo? = builder.locationInfo
    val cardUrlListener: CardUrlListener? = builder.cardUrlListener
    val urlNavigator: UrlNavigator? = builder.urlNavigator
    private val userProvider: UserProvider? = builder.userProvider

    fun getContext(): Context = context

    fun getUserProvider(): UserProvider? = userProvider

    /** Where a card's links go: the url navigator. */
    fun getRouter(): UrlNavigator? = urlNavigator

    class Builder {
        var context: Context? = null
            private set
        var debugMode: Boolean = false
            private set
        var locationInfo: LocationInfo? = null
            private set
        var cardUrlListener: CardUrlListener? = null
            private set
        var urlNavigator: UrlNavigator? = null
            private set
        var userProvider: UserProvider? = null
            private set

        fun setContext(context: Context): Builder = apply { this.context = context }
        fun setDebug(debug: Boolean): Builder = apply { this.debugMode = debug }
        fun setLocationInfo(info: LocationInfo): Builder = apply { this.locationInfo = info }
        fun setCardUrlListener(listener: CardUrlListener): Builder = apply { this.cardUrlListener = listener }
        fun setUrlNavigator(navigator: UrlNavigator): Builder = apply { this.urlNavigator = navigator }
        fun setUserProvider(provider: UserProvider): Builder = apply { this.userProvider = provider }

        fun build(): MagicStarter = MagicStarter(this)
    }
}
