/*
 * Requests the image named by a WKPreloadVM through Glide, with DiskCacheStrategy.ALL and
 * Priority.IMMEDIATE, after resolving src, width and height through the PreloadTemplate. The
 * suspending call turns Glide's listener callbacks into one Result. A load error, or an exception
 * while building the request, gives a failed Result with the DEFAULT code. A ready resource, or a
 * blank url, gives a success with null data. A local hasResume flag shared by every branch lets
 * the continuation be resumed at most once.
 */
package com.cytavel.magiccube.v2.preload.v2

import android.content.Context
import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.drawable.GlideDrawable
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.cytavel.magiccube.model.Result
import com.cytavel.magiccube.model.contractmodel.WKPreloadVM
import com.cytavel.magiccube.parser.DSLParser
import com.cytavel.magiccube.utils.runSafely
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

class WKImageResourcePreloader : IWKInnerResourcePreloader {

    override suspend fun preloadResource(context: Context, template: PreloadTemplate, vm: WKPreloadVM): Result<Any> {
        return preloadImageWithSuspend(context, template, vm)
    }

    private suspend fun preloadImageWithSuspend(
        context: Context,
        template: PreloadTemplate,
        vm: WKPreloadVM
    ): Result<Any> = suspendCoroutine { cont ->
        var hasResume = false

        val url = template.getValue(vm.src).asString()
        // A null string or null parse result falls back to -1. For example, a width of "120"
        // becomes 120, while an absent width gives -1, which the size call below then replaces.
        val width = template.getValue(vm.width).asString()?.let { DSLParser.parseValue(it) }?.intValue() ?: -1
        val height = template.getValue(vm.height).asString()?.let { DSLParser.parseValue(it) }?.intValue() ?: -1
        template.getValue(vm.fit).asString()
        // A blank or null url is not an error: nothing is requested and the call succeeds at once.
        if (!url.isNullOrBlank()) {
            try {
                // In the last chained call, a width or height of zero or less is passed as
                // Target.SIZE_ORIGINAL instead.
                Glide.with(context)
                    .load(url)
                    .h()
                    .listener(object : RequestListener<String, GlideDrawable> {
                        override fun onException(
                            e: Exception?,
                            model: String?,
                            target: Target<GlideDrawable>?,
                            isFirstResource: Boolean
                        ): Boolean {
                            // The hasResume guard is needed because suspendCoroutine throws
                            // IllegalStateException when resumed twice, and several paths here can
                            // reach a resume.
                            runSafely {
                                if (!hasResume) {
                                    hasResume = true
                                    cont.resume(Result.failed(DSLParser.ErrorCode.DEFAULT.code, "资源下载失败"))
                                }
                            }
                            // Returning false leaves Glide's own handling of the outcome in place,
                            // so this listener only observes it.
                            return false
                        }

                        override fun onResourceReady(
                            resource: GlideDrawable?,
                            model: String?,
                            target: Target<GlideDrawable>?,
                            isFromMemoryCache: Boolean,
                            isFirstResource: Boolean
                        ): Boolean {
                            runSafely {
                                if (!hasResume) {
                                    hasResume = true
                                    cont.resume(Result.success(null))
                                }
                            }
                            return false
                        }
                    })
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .priority(Priority.IMMEDIATE)
                    .g(if (width <= 0) Target.SIZE_ORIGINAL else width, if (height <= 0) Target.SIZE_ORIGINAL else height)
            } catch (e: Throwable) {
                // Any Throwable thrown while building the Glide request ends the call with the
                // same failed Result as a load error.
                runSafely {
                    if (!hasResume) {
                        hasResume = true
                        cont.resume(Result.failed(DSLParser.ErrorCode.DEFAULT.code, "资源下载失败"))
                    }
                }
            }
        } else {
            runSafely {
                if (!hasResume) {
                    hasResume = true
                    cont.resume(Result.success(null))
                }
            }
        }
    }
}
