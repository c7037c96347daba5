package com.cytavel.rewardad.tracking.session

/** One step of an ad session (order created, video loading, a failure ...) and when it happened. */
class TimedEvent(val sessionId: String, val step: String, val time: Long = System.currentTimeMillis())
