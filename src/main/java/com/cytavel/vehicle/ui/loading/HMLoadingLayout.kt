/*
 * Shows a loading visual inside an inflated layout: an image or GIF loaded by Glide into the
 * animation view, or a Lottie animation from a raw resource, a URL or a JSON string. The public
 * setters choose the path by Type: image and GIF share the Glide path, and Lottie uses the
 * fixed-size animation path. For image URLs, the Glide disk cache is checked first. A hit hides
 * the default placeholder and loads the image; a miss shows the placeholder and only preloads the
 * URL, so a later call can find it cached.
 */
package com.cytavel.vehicle.ui.loading

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout

import com.airbnb.lottie.LottieAnimationView
import com.bumptech.glide.Glide
import com.bumptech.glide.disklrucache.DiskLruCache
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.signature.EmptySignature
import com.cytavel.hellobikeatlas.R
import com.cytavel.vehicle.ui.utils.OriginalKey
import com.cytavel.vehicle.ui.utils.SafeKeyGenerator

import java.io.File
import java.io.IOException

class HMLoadingLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * TYPE_IMAGE and TYPE_GIF are handled the same way by both setters; only TYPE_LOTTIE changes
     * the path.
     */
    enum class Type {
        TYPE_IMAGE,
        TYPE_GIF,
        TYPE_LOTTIE
    }

    init {
        // Must run before any findViewById below, because animationView and defaultImg come from
        // this layout.
        LayoutInflater.from(context).inflate(R.layout.hmui_vehicle_layout_loading, this)
    }

    /**
     * Builds the key from the URL with an empty signature and looks up the matching disk-cache
     * file. Returns null on a miss or on any failure: an IOException is printed, and other
     * exceptions are swallowed.
     */
    private fun getCacheFile(url: String): File? {
        try {
            var originalKey = OriginalKey(url, EmptySignature.obtain())
            var safeKeyGenerator = SafeKeyGenerator()
            var safeKey = safeKeyGenerator.getSafeKey(originalKey)
            try {
                // Opened with one value per entry, so index 0 below is the only file.
                var diskLruCache = DiskLruCache.open(
                    File(context.cacheDir, "image_manager_disk_cache"),
                    1,
                    1,
                    262144000L
                )
                try {
                    var value = diskLruCache.get(safeKey)
                    if (value != null) {
                        return value.getFile(0)
                    }
                } finally {
                    // Runs on every path, including a hit, so each lookup opens and releases the
                    // cache again.
                    diskLruCache.close()
                }
            } catch (e: IOException) {
                e.printStackTrace()
            }
        } catch (e: Exception) {
            null
        }
        return null
    }

    private fun setImageResource(loadRes: Int) {
        // LottieAnimationView is an ImageView, so Glide can load a bitmap or GIF into it.
        Glide.with(context)
            .load(loadRes).diskCacheStrategy(DiskCacheStrategy.SOURCE)
            .into(
                findViewById<LottieAnimationView>(com.cytavel.rentcar.R.id.animationView)
            )
    }

    private fun setImageUrl(loadStr: String) {
        // targetGlide is null only on a cache miss, because into() returns a target.
        val targetGlide = if(getCacheFile(loadStr) == null) {
            null
        } else {
            findViewById<FrameLayout>(com.cytavel.rentcar.R.id.defaultImg)
                .visibility = View.GONE
            Glide.with(context).load(loadStr).diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(
                    findViewById<LottieAnimationView>(com.cytavel.rentcar.R.id.animationView)
                )
        }
        if (targetGlide == null) {
            findViewById<FrameLayout>(com.cytavel.rentcar.R.id.defaultImg)
                .visibility = View.VISIBLE
            // Downloads into the cache at original size (Int.MIN_VALUE, Glide's original-size
            // value) without displaying, so the placeholder stays up for this call.
            Glide.with(context).load(loadStr).preload(
                Int.MIN_VALUE,
                Int.MIN_VALUE
            )
        }
    }

    private fun setLottieResource(resRaw: Int) {
        // Sets the animation view to 180 dp square (for example, 540 px at density 3) by changing
        // its existing layout params; setLottieUrl and setLottieJson size it the same way.
        var layoutParams = findViewById<LottieAnimationView>(com.cytavel.rentcar.R.id.animationView).layoutParams
        layoutParams.width =
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 180.0f, resources.displayMetrics)
                .toInt()
        layoutParams.height =
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 180.0f, resources.displayMetrics)
                .toInt()
        findViewById<LottieAnimationView>(com.cytavel.rentcar.R.id.animationView).setAnimation(resRaw)
    }

    private fun setLottieUrl(url: String) {
        var layoutParams = findViewById<LottieAnimationView>(com.cytavel.rentcar.R.id.animationView).layoutParams
        layoutParams.width =
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 180.0f, resources.displayMetrics)
                .toInt()
        layoutParams.height =
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 180.0f, resources.displayMetrics)
                .toInt()
        findViewById<LottieAnimationView>(com.cytavel.rentcar.R.id.animationView).setAnimationFromUrl(url)
    }

    fun setImageResourceAndType(source: Int, type: Type) {
        when (type) {
            HMLoadingLayout.Type.TYPE_IMAGE, HMLoadingLayout.Type.TYPE_GIF -> {
                setImageResource(source)
            }
            HMLoadingLayout.Type.TYPE_LOTTIE -> {
                setLottieResource(source)
            }
        }
    }

    fun setImageUrlAndType(url: String, type: Type) {
        when (type) {
            HMLoadingLayout.Type.TYPE_IMAGE, HMLoadingLayout.Type.TYPE_GIF -> {
                setImageUrl(url)
            }
            HMLoadingLayout.Type.TYPE_LOTTIE -> {
                setLottieUrl(url)
            }
        }
    }

    /**
     * JSON has no Type and always takes the Lottie path.
     */
    fun setLottieJson(jsonString: String) {
        var layoutParams = findViewById<LottieAnimationView>(com.cytavel.rentcar.R.id.animationView).layoutParams
        layoutParams.width =
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 180.0f, resources.displayMetrics)
                .toInt()
        layoutParams.height =
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 180.0f, resources.displayMetrics)
                .toInt()
        findViewById<LottieAnimationView>(com.cytavel.rentcar.R.id.animationView).setAnimationFromJson(jsonString, "")
    }

}
