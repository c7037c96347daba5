package com.cytavel.imageloader

import android.widget.ImageView
import androidx.annotation.DrawableRes
import com.cytavel.imageloader.constant.Config

/**
 * The pages' builder of an image's options (scale, placeholder, error picture, corner radius), as
 * they set them a call at a time; build() gives the loader's ImageStrategy. With url() the builder
 * is a whole request that an ImageView loads (ImageView.load, ImageLoader.load(view, builder)).
 */
object ImageOptions {

    @JvmStatic
    fun placeholder(@DrawableRes placeholder: Int): Builder = Builder().placeholder(placeholder)

    @JvmStatic
    fun newBuilder(@DrawableRes placeholder: Int, @DrawableRes error: Int): Builder =
        Builder().placeholder(placeholder).error(error)

    class Builder {
        private val strategy = ImageStrategy.Builder()
        private var url: String? = null

        fun scale(scale: Config.SCALE): Builder {
            strategy.setScale(scale)
            return this
        }

        fun scaleType(scale: Config.SCALE): Builder = scale(scale)

        fun placeholder(@DrawableRes placeholder: Int): Builder {
            strategy.setPlaceholder(placeholder)
            return this
        }

        fun error(@DrawableRes error: Int): Builder {
            strategy.setErrorRes(error)
            return this
        }

        /** The corners' radius in pixels. */
        fun radius(radius: Int): Builder {
            strategy.setCornersRadius(radius)
            return this
        }

        fun cornerRadius(radius: Int): Builder = radius(radius)

        fun url(url: String?): Builder {
            this.url = url
            return this
        }

        fun build(): ImageStrategy = strategy.build()

        /** The url (none: the placeholder stays) with these options. */
        fun toRequest(): ImageRequest = ImageRequest.Builder2(url, build()).build()
    }
}

/** Loads the builder's url with its options. */
fun ImageView.load(options: ImageOptions.Builder) = ImageLoader.load(options.toRequest(), this)
