/*
 * An immutable request built through a fluent Builder whose setters return the builder for
 * chaining. build passes the builder to the constructor, which reads url and headers once; unset
 * values stay an empty string and null.
 */
package com.cytavel.magiccube.v2.preload.v2

class PreloadRequest(builder: Builder) {

    val url: String = builder.getUrl()

    /**
     * The map reference is taken from the builder, not copied.
     */
    val headers: HashMap<String, Any>? = builder.getHeaders()

    class Builder() {
        private var url = ""
        private var headers: HashMap<String, Any>? = null

        fun setUrl(url: String): Builder {
            this.url = url
            return this
        }

        fun setHeaders(headers: HashMap<String, Any>?): Builder {
            this.headers = headers
            return this
        }

        fun getUrl(): String {
            return url
        }

        fun getHeaders(): HashMap<String, Any>? {
            return headers
        }

        fun build(): PreloadRequest {
            return PreloadRequest(this)
        }
    }

    companion object {
    }
}
