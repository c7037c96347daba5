/*
 * Adds to AdvertStrategy a show call that is bounded by a timeout.
 */
package com.cytavel.advertbundle.interact.strategy

import com.cytavel.advertbundle.model.MsgContentModel

interface TimedAdvertStrategy : AdvertStrategy {
    fun showWithTimeout(model: MsgContentModel, timeout: Long)
}
