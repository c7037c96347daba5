/*
 * Holds the display settings of a load as immutable values: scale, placeholder and error resources
 * or drawables, corner and blur radii, loop count, and the cache and format flags. They are built
 * from a mutable Builder whose setters chain. The companion offers ready-made builders and the
 * all-default strategy. Builder.buildRequest goes straight from settings to an ImageRequest for a
 * URL.
 */
package com.cytavel.imageloader

import android.graphics.drawable.Drawable
import androidx.annotation.DrawableRes
import com.cytavel.imageloader.constant.Config

class ImageStrategy private constructor(builder: Builder){
    companion object ImageStrategyCompanion{
        @JvmStatic
        fun withErrorRes(errorId:Int):ImageStrategy.Builder {
            return ImageStrategy.Builder().setErrorRes(errorId)
        }

        @JvmStatic
        fun withErrorAndPlaceholder(errorId:Int,placeHolderId:Int): Builder {
            return ImageStrategy.Builder().setErrorRes(errorId).setPlaceholder(placeHolderId)
        }

        @JvmStatic
        fun defaults(): ImageStrategy {
            return Builder().build()
        }
    }
    val format :Boolean
    val cacheOnly :Boolean
    val placeholder:Int
    val errorRes:Int
    val cornersRadius :Int
    val scale : Config.SCALE
    val loopCount :Int
    val blurRadius :Int
    val placeholderDrawable:Drawable?
    val errorDrawable:Drawable?

    init{
        format = builder.format
        cacheOnly = builder.isCacheOnly
        placeholder = builder.placeholder
        cornersRadius = builder.cornersRadius
        scale = builder.scale
        loopCount = builder.loopCount
        blurRadius = builder.blurRadius
        errorRes = builder.errorRes
        placeholderDrawable = builder.placeholderDrawable
        errorDrawable =builder.errorDrawable
    }

    /**
     * The two drawables and the format and cache flags have no setter. They are set only through
     * the constructor's named arguments, copy, or the internal properties within the module.
     */
    data class Builder(internal var format :Boolean=false , internal var isCacheOnly :Boolean=false , internal var placeholder :Int=0,
                        internal var errorRes:Int =0 , internal var cornersRadius :Int=0 , internal var scale : Config.SCALE=Config.SCALE.CENTER_CROP,
                        internal var blurRadius :Int=0 , internal var loopCount :Int=-1,internal var placeholderDrawable:Drawable? =null,
                        internal var errorDrawable:Drawable? =null){
        fun setScale(scale: Config.SCALE): Builder {
            this.scale =scale
            return this
        }
        /**
         * Builds a strategy from the current values and wraps it with the url in Builder2, so this
         * builder can be changed afterwards without touching the request.
         */
        fun buildRequest(url:String?): ImageRequest {
            return ImageRequest.Builder2(url).setStrategy(build()).build()
        }
        fun setBlurRadius(blurRadius: Int): Builder {
            this.blurRadius= blurRadius
            return this
        }
        fun setCornersRadius(cornersRadius: Int): Builder {
            this.cornersRadius = cornersRadius
            return this
        }
        fun setLoopCount(loopCount: Int): Builder {
            this.loopCount =loopCount
            return this
        }
        fun setPlaceholder(@DrawableRes placeholder: Int): Builder {
            this.placeholder =placeholder
            return this
        }
        fun setErrorRes(@DrawableRes errorRes: Int): Builder {
            this.errorRes = errorRes
            return this
        }

        fun build() : ImageStrategy{
            return ImageStrategy(this)
        }
    }
}
