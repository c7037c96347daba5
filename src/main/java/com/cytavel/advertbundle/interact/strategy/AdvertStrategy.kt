package com.cytavel.advertbundle.interact.strategy

import com.cytavel.advertbundle.model.MsgContentModel

/** Shows the advert that a page event's message asks for; the result goes to the strategy's listener. */
interface AdvertStrategy {
    fun show(model: MsgContentModel)
}
