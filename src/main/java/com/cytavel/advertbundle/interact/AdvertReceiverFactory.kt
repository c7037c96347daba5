/*
 * Hands out AdvertLoader instances, each a new AdvertReceiverImpl bound to the given context and
 * params.
 */
package com.cytavel.advertbundle.interact

import android.content.Context
import com.cytavel.advertbundle.interact.advert.AdvertLoader

internal object AdvertReceiverFactory {
    fun createReceiver(context: Context, params: AdvertParams): AdvertLoader {
        val receiver = AdvertReceiverImpl(context, params)
        return receiver
    }
}
