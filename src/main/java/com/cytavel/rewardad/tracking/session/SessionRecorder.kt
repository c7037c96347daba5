package com.cytavel.rewardad.tracking.session

/** The steps an ad session has gone through, in order; current is the latest. */
class SessionRecorder {

    private val events = mutableListOf<TimedEvent>()

    val current: TimedEvent?
        @Synchronized get() = events.lastOrNull()

    /** Records the step and returns the time since the previous one (0 for the first). */
    @Synchronized
    fun record(event: TimedEvent): Long {
        val cost = events.lastOrNull()?.let { event.time - it.time } ?: 0L
        events += event
        return cost
    }
}
