/*
 * Picks an insert-ad strategy for a message. Each creator returns a new plain or timed insert
 * controller built from the context, params and listener, but only when the model's isAds flag is
 * set. Otherwise it returns null, so callers must handle the no-ad case. The model is only checked
 * here; show takes it later as a parameter.
 */
package com.cytavel.advertbundle.interact.strategy

import android.content.Context
import com.cytavel.advertbundle.interact.AdvertParams
import com.cytavel.advertbundle.interact.advert.AdvertActionListener
import com.cytavel.advertbundle.interact.insert.InsertAdvertController
import com.cytavel.advertbundle.interact.insert.TimedInsertAdvert
import com.cytavel.advertbundle.model.MsgContentModel

object AdvertStrategyFactory {
    fun createInsertAdvert(context: Context, model: MsgContentModel, listener: AdvertActionListener, params: AdvertParams): AdvertStrategy? {
        if (model.isAds) {
            return InsertAdvertController(context, params, listener)
        }
        return null
    }

    fun createTimedInsertAdvert(context: Context, model: MsgContentModel, listener: AdvertActionListener, params: AdvertParams): TimedAdvertStrategy? {
        if (model.isAds) {
            return TimedInsertAdvert(context, params, listener)
        }
        return null
    }
}
