/*
 * Renders an ImageViewModel into a BorderImageView by evaluating its src, adjust and fit
 * expressions against the template and loading the result with Glide. A blank src only hides the
 * view. Otherwise adjust picks one of two paths: one keeps FIT_XY with adjustViewBounds and sets
 * the drawable through a custom target followed by markDirty; the other applies an aspect ratio to
 * the node and loads straight into the view. When hasEnableImageRetry is true, src is first stored
 * as a view tag, and the retry helpers reload on failure only while that tag still matches. The
 * fit mapping runs last so it can override the scale type set earlier.
 */
package com.cytavel.magiccube.parser.widget

import android.app.Activity
import android.content.Context
import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.GlideDrawable
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.ImageViewTarget
import com.bumptech.glide.request.target.Target
import com.cytavel.magiccube.model.contractmodel.BaseViewModel
import com.cytavel.magiccube.model.contractmodel.ImageViewModel
import com.cytavel.magiccube.parser.ParserErrors
import com.cytavel.magiccube.utils.AppHelper
import com.cytavel.magiccube.utils.AspectRatioApplier
import com.cytavel.magiccube.utils.SafeUtils
import com.cytavel.magiccube.v2.template.ViewTemplate
import com.cytavel.magiccube.widget.BorderImageView

internal class ImageWidget(context: Context) : BaseWidget<BorderImageView>(context) {

    override fun initView(): BorderImageView {
        // The cast throws ClassCastException if viewEngine.createImageView returns any ImageView
        // that is not a BorderImageView.
        return viewEngine.createImageView(context) as BorderImageView
    }

    // 记录当前请求的图片地址，用于丢弃过期的加载结果
    val srcImageKey = -439023145

    /**
     * Each call starts a new Glide request for the current src; Glide's into on the same view
     * replaces the request an earlier render left on it.
     */
    override fun render(baseViewModel: BaseViewModel, template: ViewTemplate) {
        super.render(baseViewModel, template)

        // A model of any other type is left with only what super.render applied.
        val imageViewModel = baseViewModel as? ImageViewModel ?: return
        val src = template.evaluate(imageViewModel.src).asString()
        // INVISIBLE rather than GONE keeps the image's layout space, and no request is started.
        if (src == null || src.isBlank()) {
            this.view.visibility = View.INVISIBLE
            return
        }

        view.visibility = View.VISIBLE

        // 先处理自动计算高度的图片
        val isAdjust = template.evaluate(imageViewModel.adjust).asBoolean() ?: false
        if (isAdjust) {
            // With adjustViewBounds the view takes its bounds from the drawable's aspect ratio,
            // which is why the size can only settle once the image arrives.
            this.view.adjustViewBounds = true
            this.view.scaleType = ImageView.ScaleType.FIT_XY
            if (context is Activity) {
                // For an Activity context nothing is loaded when
                // ParserErrors.displayScale.isDestroyed reports true for it.
                if (!ParserErrors.displayScale.isDestroyed(context)) {
                    if (!hasEnableImageRetry()) {
                        Glide.with(context)
                                .load(src)
                                .dontAnimate()
                                .into(object : ImageViewTarget<GlideDrawable>(this.view) {
                                    override fun setResource(resource: GlideDrawable?) {
                                        // A custom setResource replaces the default, so a GIF must
                                        // be started here or it would show only a still frame.
                                        this.view.setImageDrawable(resource)
                                        if (resource is GifDrawable) {
                                            resource.start()
                                        }
                                        // markDirty runs after the drawable is set, because under
                                        // adjustViewBounds the view's size depends on that
                                        // drawable.
                                        markDirty()
                                    }
                                })
                    } else {
                        // The tag must be set before the call, since doRenderAdjustImageByRetry
                        // returns at once unless the tag equals src.
                        this.view.setTag(srcImageKey, src)
                        doRenderAdjustImageByRetry(context, src, 0)
                    }
                }
            } else {
                if (!hasEnableImageRetry()) {
                    Glide.with(context)
                            .load(src)
                            .dontAnimate()
                            .into(object : ImageViewTarget<GlideDrawable>(this.view) {
                                override fun setResource(resource: GlideDrawable?) {
                                    this.view.setImageDrawable(resource)
                                    if (resource is GifDrawable) {
                                        resource.start()
                                    }
                                    markDirty()
                                }
                            })
                } else {
                    this.view.setTag(srcImageKey, src)
                    doRenderAdjustImageByRetry(context, src, 0)
                }
            }
        } else {
            // Non-adjust images size their node from src and the layout before loading, so the
            // view does not wait for the image to get its bounds.
            AspectRatioApplier.applyAspectRatio(
                this.nodeAdapter?.node,
                src,
                baseViewModel.layout
            )

            if (context is Activity) {
                if (!ParserErrors.displayScale.isDestroyed(context)) {
                    if (!hasEnableImageRetry()) {
                        Glide.with(context)
                                .load(src)
                                .dontAnimate()
                                .into(this.view)
                    } else {
                        this.view.setTag(srcImageKey, src)
                        doRenderDefaultImageByRetry(context, src, 0)
                    }
                }
            } else {
                if (!hasEnableImageRetry()) {
                    Glide.with(context)
                            .load(src)
                            .dontAnimate()
                            .into(this.view)
                } else {
                    this.view.setTag(srcImageKey, src)
                    doRenderDefaultImageByRetry(context, src, 0)
                }
            }
        }

        // A missing or unknown fit value falls back to FIT_CENTER, the same as aspectFit, except that
        // a blank fit keeps FIT_XY under adjust.
        val fit = template.evaluate(imageViewModel.fit).asString()
        val scaleType = when (fit) {
            "aspectFit" -> ImageView.ScaleType.FIT_CENTER
            "fill" -> ImageView.ScaleType.FIT_XY
            "cover" -> ImageView.ScaleType.CENTER_CROP
            "contain" -> ImageView.ScaleType.CENTER_INSIDE
            else -> ImageView.ScaleType.FIT_CENTER
        }
        // Example: adjust with fit "cover" sets CENTER_CROP over FIT_XY, while adjust with no fit
        // keeps FIT_XY.
        if (!isAdjust || !fit.isNullOrBlank()) {
            this.view.scaleType = scaleType
        }
    }

    /**
     * Each attempt checks that the context is alive and that the view's tag still equals src, so a
     * later render with a different src stops this chain. With retryCount starting at 0, attempts
     * run at counts 0, 1 and 2; a call at 3 returns, giving at most three loads.
     */
    private fun doRenderAdjustImageByRetry(context: Context, src: String, retryCount: Int = 0) {
        if (!AppHelper.isContextAlive(context)) return
        val image = view.getTag(srcImageKey) as? String ?: return
        if (image != src) return
        if (retryCount > 2) return
        Glide.with(context)
                .load(src)
                .dontAnimate()
                .listener(object : RequestListener<String, GlideDrawable> {
                    override fun onException(
                        e: Exception?,
                        model: String?,
                        target: Target<GlideDrawable>?,
                        isFirstResource: Boolean
                    ): Boolean {
                        SafeUtils.runSafely {
                            // The next attempt is started from the failure callback with the count
                            // raised by one.
                            doRenderAdjustImageByRetry(context, src, retryCount + 1)
                        }
                        // Returning false lets Glide go on with its own failure handling for the
                        // target.
                        return false
                    }

                    override fun onResourceReady(
                        resource: GlideDrawable?,
                        model: String?,
                        target: Target<GlideDrawable>?,
                        isFromMemoryCache: Boolean,
                        isFirstResource: Boolean
                    ): Boolean {
                        // Returning false leaves delivery of the resource to the target below.
                        return false
                    }
                })
                .into(object : ImageViewTarget<GlideDrawable>(this.view) {
                    override fun setResource(resource: GlideDrawable?) {
                        // The tag is checked again on delivery, so an image that arrives after the
                        // view has moved to another src is dropped.
                        val image1 = view.getTag(srcImageKey) as? String ?: return
                        if (image1 != src) return
                        this.view.setImageDrawable(resource)
                        if (resource is GifDrawable) {
                            resource.start()
                        }
                        markDirty()
                    }
                })
    }

    /**
     * Same retry rules as doRenderAdjustImageByRetry: at most three loads, each guarded by the
     * context check and the tag match. The result goes straight into the view, with no tag check
     * on delivery.
     */
    private fun doRenderDefaultImageByRetry(
        context: Context,
        src: String,
        retryCount: Int = 0
    ) {
        if (!AppHelper.isContextAlive(context)) return
        val image = view.getTag(srcImageKey) as? String ?: return
        if (image != src) return
        if (retryCount > 2) return
        Glide.with(context)
                .load(src)
                .dontAnimate()
                .listener(object : RequestListener<String, GlideDrawable> {
                    override fun onException(
                        e: Exception?,
                        model: String?,
                        target: Target<GlideDrawable>?,
                        isFirstResource: Boolean
                    ): Boolean {
                        SafeUtils.runSafely {
                            doRenderDefaultImageByRetry(context, src, retryCount + 1)
                        }
                        return false
                    }

                    override fun onResourceReady(
                        resource: GlideDrawable?,
                        model: String?,
                        target: Target<GlideDrawable>?,
                        isFromMemoryCache: Boolean,
                        isFirstResource: Boolean
                    ): Boolean {
                        return false
                    }
                })
                .into(this.view)
    }
}
