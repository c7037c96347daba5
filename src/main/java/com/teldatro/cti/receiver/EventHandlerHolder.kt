package com.teldatro.cti.receiver

import com.teldatro.cti.events.model.CTIEvent
import com.teldatro.cti.utils.DeviceInfo

/** An event receiver: the events it takes in go to the handler the CTI centre gives it. */
interface EventHandlerHolder {
    var eventHandler: (suspend (CTIEvent) -> Pair<DeviceInfo.CTIEventType, CTIEvent>?)?
}
