/*
 * Lets an implementer expose one WebResourceInterceptor through a read-only property.
 */
package com.cytavel.hb.web.offline

import com.cytavel.hb.web.WebResourceInterceptor

interface LoaderProvider {
    val loader: WebResourceInterceptor
}
