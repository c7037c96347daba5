/*
 * Facade that forwards to `HttpClientManager`. `@JvmStatic` and `@JvmOverloads` let Java callers
 * use static calls and omit timeouts, which default to 10 seconds each. `init` stores the caller's
 * context as given, whereas the manager keeps the application context.
 */
package com.cytavel.networking.http.core

import android.content.Context
import okhttp3.EventListener
import retrofit2.Retrofit

object HttpSdk {

    private val separator = "==="

    @JvmStatic
    val retrofitMap: HashMap<String, Retrofit>
        get() = HttpClientManager.retrofitMap

    @JvmStatic
    @JvmOverloads
    fun createRetrofit(
        provider: UrlTestMonitor,
        connectTimeout: Long = 10,
        readTimeout: Long = 10
    ): Retrofit {
        return HttpClientManager.createRetrofit(provider, connectTimeout, readTimeout)
    }

    /**
     * 动态添加一个OkHttp的网络监听回调
     */
    @JvmStatic
    fun addEventListener(eventListener: EventListener) {
        HttpClientManager.addEventListener(eventListener)
    }

    lateinit var context: Context

    lateinit var config: HttpConfig

    fun init(context: Context, config: HttpConfig) {
        this.context = context
        this.config = config
        HttpClientManager.init(context, config)
    }
}

/** [HttpSdk.createRetrofit] as a top-level function, the form Kotlin callers import. */
fun createRetrofit(provider: UrlTestMonitor): Retrofit = HttpSdk.createRetrofit(provider)
