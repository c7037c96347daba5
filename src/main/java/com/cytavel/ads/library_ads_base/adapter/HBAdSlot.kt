/*
 * Describes one ad slot request (slot id, app id, size, extra params and an opaque tag) as a
 * read-only value made by Builder. The required slot id is given only at build(), and every other
 * field has a default.
 */
package com.cytavel.ads.library_ads_base.adapter

class HBAdSlot private constructor(builder: Builder) {

    private val slotId = builder.slotId
    private val width = builder.width
    private val height = builder.height
    private val params = builder.params
    private val tag = builder.tag
    private val appId = builder.appId

    fun getAppId() = appId

    fun getHeight() = height

    fun getParams() = params

    fun getSlotId() = slotId

    fun getTag() = tag

    fun getWidth() = width


    class Builder {
        /**
         * Defaults when a setter is not called: empty app id, zero width and height, and null
         * params and tag.
         */
        internal var appId = ""
            private set
        /**
         * Assigned only in build(), so HBAdSlot never reads it uninitialized.
         */
        internal lateinit var slotId: String
            private set
        internal var width = 0f
            private set
        internal var height = 0f
            private set
        internal var params: Map<String, Any>? = null
            private set
        internal var tag: Any? = null
            private set

        fun setAppId(appId: String): Builder {
            this.appId = appId
            return this
        }

        fun setWidth(width: Float): Builder {
            this.width = width
            return this
        }

        fun setHeight(height: Float): Builder {
            this.height = height
            return this
        }

        fun setParams(params: Map<String, Any>?): Builder {
            this.params = params
            return this
        }

        fun setTag(tag: Any?): Builder {
            this.tag = tag
            return this
        }

        fun build(slotId: String): HBAdSlot {
            this.slotId = slotId
            return HBAdSlot(this)
        }
    }

}
