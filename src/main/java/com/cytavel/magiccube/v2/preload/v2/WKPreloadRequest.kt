/*
 * Preload request whose url and optional headers are read from a Builder once, when the request is
 * constructed.
 */
package com.cytavel.magiccube.v2.preload.v2

class WKPreloadRequest(builder: Builder) {

    //1.URL 是用于请求的 URL
    val url: String

    //2.HEADERS 请求头
    val headers: HashMap<String, Any>?

    init {
        url = builder.getUrl()
        headers = builder.getHeaders()
    }

    class Builder {

        /**
         * These defaults stand when the setters are never called.
         */
        private var url: String = ""
        private var headers: HashMap<String, Any>? = null

        fun setUrl(url: String): Builder {
            this.url = url
            return this
        }

        fun setHeaders(headers: HashMap<String, Any>?): Builder {
            this.headers = headers
            return this
        }

        fun getUrl(): String = url

        fun getHeaders(): HashMap<String, Any>? = headers

        fun build(): WKPreloadRequest {
            return WKPreloadRequest(this)
        }
    }

    companion object {
        /**
         * Runs the block on a fresh Builder and then builds, so the url stays empty and the
         * headers stay null unless the block sets them.
         */
        fun create(block: (Builder) -> Unit): WKPreloadRequest {
            val builder = Builder()
            block.invoke(builder)
            return builder.build()
        }
    }
}
