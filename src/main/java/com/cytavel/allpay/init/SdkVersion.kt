/*
 * Compile-time constants giving the SDK and plugin version strings.
 */
package com.cytavel.allpay.init

object SdkVersion {
    const val sdkVersion = "1.46.1"

    const val pluginVersion = "1.5.0"
}
