package com.cytavel.allpay.paycomponent.callback

import com.cytavel.allpay.paycomponent.adapter.HelloPayTypeAdapter
import com.cytavel.allpay.paycomponent.model.entity.PayTypeBean

/** What the cashier's "more channels" footer asks of its presenter. */
interface PayTypeCallback {
    /** Unfold the folded channels into the list. */
    fun onSelect(adapter: HelloPayTypeAdapter?)

    /** The footer's prompt shows [item]. */
    fun onChannelExpose(item: PayTypeBean, adapter: HelloPayTypeAdapter?)

    /** Unfold and select [subChannel] of the folded [foldChannel]. */
    fun onSelectPair(foldChannel: PayTypeBean, subChannel: PayTypeBean, adapter: HelloPayTypeAdapter?)
}
