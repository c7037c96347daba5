/*
 * Request info made of a placement ID and an ad slot, built through Builder; the slot is only
 * given at build, so every ReqInfo has one.
 */
package com.cytavel.ads.library_ads_base.core

import com.cytavel.ads.library_ads_base.adapter.HBAdSlot

class ReqInfo private constructor(builder: Builder) {

    val plID: String? = builder.plID
    val adSlot: HBAdSlot = builder.adSlot

    class Builder {
        var plID: String? = null
            private set
        lateinit var adSlot: HBAdSlot
            private set
        fun setPlId(plId: String): Builder {
            this.plID = plId
            return this
        }

        fun build(adSlot: HBAdSlot): ReqInfo {
            this.adSlot = adSlot
            return ReqInfo(this)
        }

    }

    companion object {
        /** A builder set up by [block], to build with a slot. */
        inline fun obtain(block: Builder.() -> Unit): Builder = Builder().apply(block)

        /**
         * Runs block on a fresh builder, then builds with adSlot; for example, build(slot) {
         * setPlId(id) } gives plID id and adSlot slot.
         */
        inline fun build(
            adSlot: HBAdSlot,
            block: Builder.() -> Unit
        ): ReqInfo {
            return Builder().run {
                block()
                build(adSlot)
            }
        }
    }
}
