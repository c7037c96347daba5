package com.cytavel.allpay.base.listener

import com.cytavel.allpay.paycomponent.model.entity.PayTypeBean

/** Events of the "more channels" footer of a channel list. */
interface MoreChannelListener {
    /** The footer's prompt shows [channel]. */
    fun onChannelExpose(channel: PayTypeBean?)

    /** The footer was tapped: unfold the folded channels. */
    fun onFoldClick()

    /** The prompt's button was tapped: select [channel] (a sub channel of [parentChannel] or itself). */
    fun onPromptBtnClick(parentChannel: PayTypeBean, channel: PayTypeBean)
}
