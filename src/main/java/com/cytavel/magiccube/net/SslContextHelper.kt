package com.cytavel.magiccube.net

import java.security.KeyStore
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSocketFactory
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager

/**
 * The TLS setup of the engine's debug client: the platform's trusted certificates.
 */
object SslContextHelper {

    fun getTrustManager(): X509TrustManager {
        val factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
        factory.init(null as KeyStore?)
        return factory.trustManagers.filterIsInstance<X509TrustManager>().first()
    }

    fun getSslSocketFactory(): SSLSocketFactory? = try {
        SSLContext.getInstance("TLS").apply { init(null, arrayOf(getTrustManager()), null) }.socketFactory
    } catch (e: Exception) {
        null
    }
}
