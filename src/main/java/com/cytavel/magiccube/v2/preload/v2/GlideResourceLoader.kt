/*
 * Preloads one image into Glide's caches and suspends until Glide reports, turning the outcome
 * into a Result. src, width and height are read from the dispatcher for the item's fields, and a
 * blank src finishes at once with success. A local completed flag together with resumeWith guards
 * the continuation, since the Glide callbacks and the catch block could each try to resume it. A
 * success never carries the image: its value is always null.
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
import com.cytavel.magiccube.parser.ParserErrors
import com.cytavel.magiccube.utils.runSafely

import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

class GlideResourceLoader:ResourceLoader {
    override suspend fun loadResource(
        context: Context,
        dispatcher: WKPreloadDispatcher,
        vm: WKPreloadVM
    ): Result<Any?> = suspendCoroutine { continuation ->
        var completed = false
        val src = dispatcher.getValue(vm.src).getString()
        // A missing or unparseable size falls back to 0, which is later mapped to
        // Target.SIZE_ORIGINAL.
        val width = dispatcher.getValue(vm.width).value?.let { ParserErrors.parseValue(it)?.intValue() } ?: 0
        val height = dispatcher.getValue(vm.height).value?.let { ParserErrors.parseValue(it)?.intValue() } ?: 0
        dispatcher.getValue(vm.fit).value

        // resumes the continuation only once
        fun resumeWith(result: Result<Any?>) {
            // suspendCoroutine throws IllegalStateException on a second resume, so any later call
            // is dropped here.
            if (!completed) {
                completed = true
                continuation.resume(result)
            }
        }

        when {
            // There is nothing to fetch, so this reports success with a null value without
            // touching Glide.
            src.isNullOrBlank() -> {
                runSafely {
                    resumeWith(Result.success(null))
                }
            }
            else -> {
                try {
                    // A non-positive size means original size: a width of 0 or -5 becomes
                    // SIZE_ORIGINAL, while 300 stays 300.
                    val targetWidth = if (width <= 0) Target.SIZE_ORIGINAL else width
                    val targetHeight = if (height <= 0) Target.SIZE_ORIGINAL else height
                    // Loads src with DiskCacheStrategy.ALL, which keeps both source and resized
                    // data, at IMMEDIATE priority. preload fetches into the caches without
                    // displaying anything.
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
                                runSafely {
                                    resumeWith(Result.failed(ParserErrors.ErrorCode.loadFailed(), "资源下载失败"))
                                }
                                // Returning false leaves Glide's own handling of the failure in
                                // place.
                                return false
                            }

                            override fun onResourceReady(
                                resource: GlideDrawable?,
                                model: String?,
                                target: Target<GlideDrawable>?,
                                isFromMemory: Boolean,
                                isFirstResource: Boolean
                            ): Boolean {
                                // Only completion matters here; the drawable is not passed on.
                                runSafely {
                                    resumeWith(Result.success(null))
                                }
                                return false
                            }
                        })
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .priority(Priority.IMMEDIATE)
                        .preload(targetWidth, targetHeight)
                } catch (e: Throwable) {
                    // Any Throwable thrown while building or starting the request is reported as
                    // the same load failure as onException.
                    runSafely {
                        resumeWith(Result.failed(ParserErrors.ErrorCode.loadFailed(), "资源下载失败"))
                    }
                }
            }
        }
    }
}
