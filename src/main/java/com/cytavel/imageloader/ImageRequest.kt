/*
 * Describes one image load, a URL or a drawable resource plus an ImageStrategy, and turns its
 * scale, corner and blur settings into RequestOptions. Every path to an instance ends in
 * Builder2.build. fromUrl and fromRes use the default strategy, while Builder gathers settings
 * into an ImageStrategy.Builder before handing the finished strategy to Builder2. The constructor
 * copies the strategy's values into fields that buildOptions reads, and keeps the strategy itself
 * available as a whole.
 */
package com.cytavel.imageloader

import android.graphics.Bitmap
import androidx.annotation.DrawableRes
import com.bumptech.glideMock.load.Transformation
import com.bumptech.glideMock.load.resource.bitmap.CenterCrop
import com.bumptech.glideMock.load.resource.bitmap.CircleCrop
import com.bumptech.glideMock.load.resource.bitmap.FitCenter
import com.bumptech.glideMock.load.resource.bitmap.RoundedCorners
import com.bumptech.glideMock.request.RequestOptions
import com.cytavel.imageloader.constant.Config
import com.cytavel.imageloader.c.BlurTransformation
import com.cytavel.imageloader.c.CropSquareTransformation

class ImageRequest private constructor(builder: Builder2){
    companion object ImageRequestCompanion{
        @JvmStatic
        fun fromRes(@DrawableRes res:Int):ImageRequest {
            return Builder2(res).build()
        }

        @JvmStatic
        fun fromUrl(url: String?):ImageRequest {
            return Builder2(url).build()
        }
    }

    val imageUrl :String?
    val imageRes:Int
    private val format :Boolean
    val cacheOnly :Boolean
    @DrawableRes
    val placeholder :Int
    private val cornersRadius :Int
    private val scale : Config.SCALE
    val loopCount :Int
    private val blurRadius :Int
    @DrawableRes
    val errorRes:Int

    val strategy:ImageStrategy

    /**
     * Only these values are copied; placeholderDrawable and errorDrawable are reachable through
     * strategy alone. Everything is fixed at construction, so later changes to a builder don't
     * reach a request already built.
     */
    init{
        imageUrl = builder.imageUrl
        imageRes = builder.imageRes
        format = builder.imageStrategy.format
        cacheOnly = builder.imageStrategy.cacheOnly
        placeholder = builder.imageStrategy.placeholder
        cornersRadius = builder.imageStrategy.cornersRadius
        scale = builder.imageStrategy.scale
        loopCount = builder.imageStrategy.loopCount
        blurRadius = builder.imageStrategy.blurRadius
        errorRes = builder.imageStrategy.errorRes
        strategy =builder.imageStrategy
    }

    private val transforms : List<Transformation<Bitmap>> = ArrayList()


    /**
     * Builder2 carries one source. The url constructors pass 0 for the resource, and the resource
     * constructors pass null for the url. As a data class it also offers copy and field-wise
     * equals.
     */
    data class Builder2(val imageUrl: String? = null ,@DrawableRes val imageRes :Int = 0 ,internal var imageStrategy:ImageStrategy = ImageStrategy.defaults()){
        constructor(imageUrl: String?):this(imageUrl,ImageStrategy.defaults())
        constructor(@DrawableRes imageRes: Int = 0):this(null,imageRes,ImageStrategy.defaults())

        constructor(imageUrl: String?,imageStrategy:ImageStrategy):this(imageUrl,0,imageStrategy)
        constructor(@DrawableRes imageRes: Int = 0,imageStrategy:ImageStrategy):this(null,imageRes,imageStrategy)

        @Suppress("MemberVisibilityCanBePrivate")
        fun setStrategy(imageStrategy:ImageStrategy) : Builder2 {
            this.imageStrategy =imageStrategy
            return this
        }
        fun build() : ImageRequest{
            return ImageRequest(this)
        }
    }

    /**
     * A request of a URL or a drawable built a setting at a time (scale, placeholder, error
     * picture), as the pages build it; the settings go into an ImageStrategy.
     */
    class Builder private constructor(private val imageUrl: String?, @DrawableRes private val imageRes: Int) {
        constructor(imageUrl: String?) : this(imageUrl, 0)
        constructor(@DrawableRes imageRes: Int) : this(null, imageRes)

        /**
         * Each setter of Builder writes into this one ImageStrategy.Builder and returns this for
         * chaining. build takes a snapshot, so requests built earlier keep the settings they had.
         */
        private val strategy = ImageStrategy.Builder()

        fun scale(scale: Config.SCALE): Builder {
            strategy.setScale(scale)
            return this
        }

        fun scaleType(scale: Config.SCALE): Builder = scale(scale)

        fun placeholder(@DrawableRes placeholder: Int): Builder {
            strategy.setPlaceholder(placeholder)
            return this
        }

        fun error(@DrawableRes errorRes: Int): Builder {
            strategy.setErrorRes(errorRes)
            return this
        }

        fun build(): ImageRequest = Builder2(imageUrl, imageRes, strategy.build()).build()
    }

    /**
     * Picks the base transform from scale, adding RoundedCorners when cornersRadius is above zero,
     * then adds blur when blurRadius is above zero. Example: FIT_CENTER with cornersRadius 8 and
     * blurRadius 0 gives FitCenter followed by RoundedCorners(8) and no blur. The same scale with
     * cornersRadius 0 yields the stock fitCenterTransform options instead.
     */
    fun buildOptions():RequestOptions {
        var options = RequestOptions()
        if(scale == Config.SCALE.FIT_CENTER){
            if(cornersRadius > 0){
                options =options.transform(FitCenter(),RoundedCorners(cornersRadius))
            }else{
                options = RequestOptions.fitCenterTransform()
            }
        }else if(scale == Config.SCALE.CENTER_CROP){
            if(cornersRadius > 0){
                options.transform(CenterCrop(),RoundedCorners(cornersRadius))
            }else{
                options = RequestOptions.centerCropTransform()
            }
        }else if(scale == Config.SCALE.CIRCLE_CORP){
            // Circle crop takes no account of cornersRadius.
            options = RequestOptions.bitmapTransform(CircleCrop())
        }else if(scale == Config.SCALE.SQUARE_CROP){
            if( cornersRadius> 0){
                options.transform(CropSquareTransformation(),RoundedCorners(cornersRadius))
            }else{
                options = options.transform(CropSquareTransformation())
            }
        }
        // Blur is added after the shape transform, on whatever options the branch above produced.
        // A scale that matches no branch gets blur alone on empty options.
        if(blurRadius > 0){
            options= options.transform(BlurTransformation(blurRadius))
        }
        for(transform in transforms){
            options.transform(transform)
        }
        return options
    }

}
