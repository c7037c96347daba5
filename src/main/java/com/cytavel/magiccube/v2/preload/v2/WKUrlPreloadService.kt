/*
 * Fetches a style by URL, then preloads the resources its layout lists and reports one outcome to
 * a callback. preload runs on the main dispatcher and turns the callback-based StyleLoader into a
 * suspending call through fetchStyle and StyleLoadHandler. It then hands the layout to
 * preloadLayout, which feeds the request headers into a WKPreloadDispatcher. doLoadResource starts
 * one async loader per supported entry and groups them by strategy. Only a failed style fetch or a
 * failed interrupt job reaches the callback as a failure; block and default results are only
 * logged.
 */
package com.cytavel.magiccube.v2.preload.v2

import android.content.Context
import com.cytavel.bundlelibrary.coroutine.JobCoroutineScope
import com.cytavel.magiccube.StyleLoader
import com.cytavel.magiccube.StyleRequest
import com.cytavel.magiccube.model.Result
import com.cytavel.magiccube.model.StyleModel
import com.cytavel.magiccube.model.contractmodel.LayoutViewModel
import com.cytavel.magiccube.model.contractmodel.WKPreloadVM
import com.cytavel.magiccube.parser.ParserErrors
import com.cytavel.magiccube.utils.SafeUtils
import com.cytavel.magiccube.v2.data.CardData
import com.cytavel.magiccube.v2.log.logD
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.launch

class WKUrlPreloadService(private val context: Context) {

    /**
     * Maps a preload type to the loader class that is instantiated once per entry; entries whose
     * type is missing here, such as any type other than img or lottie, are skipped without any
     * error.
     */
    private val preloadManager by lazy {
        hashMapOf<String, Class<out ResourceLoader>>(
                "img" to GlideResourceLoader::class.java,
                "lottie" to LottiePreloader::class.java
        )
    }

    /**
     * Shared by preload and every loader job, so jobs started here can keep running after a
     * preload call has already reported its result.
     */
    private val scope = JobCoroutineScope()

    // The shared flag makes sure the continuation is resumed only once.
    class StyleLoadHandler(private val request: StyleRequest,
                           private val called: Ref.BooleanRef,
                           private val continuation: Continuation<Result<StyleModel>>) : StyleLoader.LoadListener {
        override fun getRequest(): StyleRequest = request

        // Resolves the fetch as failed with the loader's own code and message unless a result was
        // already delivered; any throwable raised while resuming is swallowed.
        override fun onError(url: String, code: Int, message: String) {
            try {
                if (!called.element) {
                    called.element = true
                    continuation.resume(Result.failed(code, message))
                }
            } catch (olde: Throwable) {
            }
        }

        override fun onSuccess(url: String, style: StyleModel) {
            try {
                if (!called.element) {
                    called.element = true
                    // A style without a layoutModel is reported as a style error here, so this
                    // handler never delivers a success that has no layout.
                    val details = if (style.layoutModel != null) {
                        Result.success(style)
                    } else {
                        Result.failed(ParserErrors.ErrorCode.styleErrorCode(), "layout is null")
                    }
                    continuation.resume(details)
                }
            } catch (olde: Throwable) {

            }
        }

    }


    /**
     * Starts every supported entry at once, then waits by strategy: default jobs are only logged
     * from a separate coroutine, interrupt jobs are awaited and the first failure is returned, and
     * block jobs are awaited before success is returned whatever they yield. For example, with one
     * failing interrupt job and one block job, the failure is returned without waiting for the
     * block job, which keeps running in scope.
     */
    private suspend fun doLoadResource(dispatcher: WKPreloadDispatcher, preloads: List<WKPreloadVM>): Result<Any?> {

        val blockList = mutableListOf<Deferred<Result<Any?>>>()
        val interruptList = mutableListOf<Deferred<Result<Any?>>>()
        val defaultList = mutableListOf<Deferred<Result<Any?>>>()


        preloads.forEach { preloadVM ->
            val strategy = preloadVM.strategy
            val clazz = preloadManager[preloadVM.type]

            if (clazz != null) {
                // newInstance needs a no-arg constructor; if it throws, runCatching turns that
                // into null and only this entry is dropped.
                val deferred = kotlin.runCatching {
                    val preloader = clazz.newInstance()
                    scope.async {
                        preloader.loadResource(context, dispatcher, preloadVM)
                    }
                }.getOrNull()

                if (deferred != null) {
                    // Any strategy other than interrupt or block, including an unknown value,
                    // falls into the default group.
                    when (strategy) {
                        "interrupt" -> {
                            interruptList.add(deferred)
                        }

                        "block" -> {
                            blockList.add(deferred)
                        }

                        else -> {
                            defaultList.add(deferred)
                        }
                    }
                }
            }

        }

        if (defaultList.isNotEmpty()) {
            scope.launch {
                kotlin.runCatching {
                    val defaultResultList = defaultList.awaitAll()
                    "default 队列 [${defaultResultList.size}] 预下载结果: ${defaultResultList.map { it.isSuccess }}".logD()
                }

            }
        }

        if (interruptList.isNotEmpty()) {
            // If awaiting throws, the whole group is replaced by one failed result, which is then
            // returned as the error.
            val interruptResultList = kotlin.runCatching {
                interruptList.awaitAll()
            }.getOrElse {
                listOf(Result.failed<Any?>(ParserErrors.ErrorCode.exceptionCode(), "try catch exception: $it"))
            }
            "interrupt 队列 [${interruptResultList.size}] 预下载结果: ${interruptResultList.map { it.isSuccess }}".logD()
            // Picks the first failure in list order, so later failures are only visible in the
            // log.
            val errorResult = interruptResultList.filterNot {
                it.isSuccess
            }.firstOrNull()

            if (errorResult != null) {
                return errorResult
            }
        }

        if (blockList.isEmpty()) {
            return Result.success<Any?>(null)
        }

        // Exceptions while awaiting block jobs are discarded, so this group can delay the result
        // but never turn it into a failure.
        kotlin.runCatching {
            val blockResultList = blockList.awaitAll()
            "block 队列 [${blockResultList.size}] 预下载结果: ${blockResultList.map { it.isSuccess }}".logD()
        }

        return Result.success<Any?>(null)

    }

    private suspend fun preloadLayout(request: PreloadRequest, layout: LayoutViewModel): Result<Any?> {
        // No configuration or an empty preload list means there is nothing to load, which counts
        // as success.
        val preloads = layout.configuration?.preload
        if (preloads.isNullOrEmpty()) {
            return Result.success(null)
        }
        val cardData = CardData(request.headers)
        val dispatcher = WKPreloadDispatcher()
        // The data source is set before dispatch, and the same dispatcher is then passed to every
        // loader.
        dispatcher.setDataSource(cardData)
        dispatcher.dispatch(preloads)

        return doLoadResource(dispatcher, preloads)
    }


    fun preload(request: PreloadRequest, callback: (Result<Any?>) -> Unit) {
        scope.launch(Dispatchers.Main) {
            try {
                val fetchResult = fetchStyle(request.url)
                val layout = fetchResult.data?.layoutModel
                // A failed fetch and a successful fetch without a layout are both reported with
                // the fetch result's code and message.
                if (!fetchResult.isSuccess || layout == null) {
                    SafeUtils.runSafely { callback(Result.failed(fetchResult.code, fetchResult.msg)) }
                    return@launch
                }

                val preloadResult = preloadLayout(request, layout)
                if (!preloadResult.isSuccess) {
                    SafeUtils.runSafely { callback(Result.failed(preloadResult.code, preloadResult.msg)) }
                    return@launch
                }
                SafeUtils.runSafely { callback(Result.success<Any?>(null)) }
            } catch (e: Throwable) {
                SafeUtils.runSafely {
                    val result = Result.failed<Any?>(ParserErrors.ErrorCode.exceptionCode(), "try catch exception: $e")
                    callback(result)
                }
            }

        }

    }

    /**
     * Suspends until StyleLoadHandler resumes it; if building the request or starting the load
     * throws, the catch resumes with a style error instead, and the shared flag keeps the handler
     * and this catch from both resuming.
     */
    private suspend fun fetchStyle(styleUrl: String): Result<StyleModel> = suspendCoroutine { continuation ->

        val called = Ref.BooleanRef()
        try {

            val request = StyleRequest(styleUrl).apply {
                requestTime = System.currentTimeMillis()
            }
            val loadHandler = StyleLoadHandler(request, called, continuation)
            StyleLoader.load(loadHandler)

        } catch (olde: Throwable) {
            if (!called.element) {
                called.element = true
                continuation.resume(Result.failed(ParserErrors.ErrorCode.styleErrorCode(), "exception $olde"))
            }
        }

    }


}
