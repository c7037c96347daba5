package com.teldatro.cti.events.model

/** What an interceptor passes on in place of an event that is to reach no target. */
class CTIEmptyEvent : CTIEvent()
