/*
 * Holds an optional business-info map taken from a Builder; the private constructor means
 * instances are made only through Builder.build().
 */
package com.cytavel.advertbundle.interact

open class AdvertParams private constructor(builder: Builder) {
    private val busInfo: HashMap<String, Any?>?

    /**
     * 接收参数由建造者完成封装；外部使用Builder时有非空的拦截检查
     */
    init {
        // Stays null when setBusInfo was never called on the builder.
        busInfo = builder.getBusInfo()
    }

    open class Builder {
        private var busInfo: HashMap<String, Any?>? = null

        fun setBusInfo(busInfo: HashMap<String, Any?>): Builder {
            this.busInfo = busInfo
            return this
        }
        fun build(): AdvertParams {
            return AdvertParams(this)
        }

        fun getBusInfo(): HashMap<String, Any?>? = busInfo
    }

}
