package com.cytavel.component.hlrouter.extension

/**
 * The component router's server environment ("dev", "fat", "uat" or "pro"), set at startup.
 */
class HLRouterExtension private constructor() {

    @Volatile
    var envTag: String? = null
        private set

    fun init(envTag: String) {
        this.envTag = envTag
    }

    companion object {
        private val INSTANCE = HLRouterExtension()

        @JvmStatic
        fun getInstance(): HLRouterExtension = INSTANCE
    }
}
