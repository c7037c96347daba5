package com.cytavel.subscribe.modle

import java.io.Serializable

/**
 * A mini-program page's call to the calendar subscription (HLMsgSubscribeBiFrostService): the
 * method it names and the calendar item it is about.
 */
class HLMsgCalendarBiFrostData(
        var method: String? = null,
        var param: HLMsgSubscribeScheduleInfo? = null
) : Serializable
