package com.cytavel.map.navigator.core

import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.PageViewEvent
import com.cytavel.hiubt.event.PageViewOutEvent
import com.cytavel.hiubt.event.UbtEvent

/**
 * Holds the navigator's event tracker: events of the navigation pages (the disclaimer's choices, a
 * page's stay). Unless one is set, they go to the app's UBT as point events and page views.
 */
class TrackerHolder private constructor() {

    interface EventTracker {
        fun onEvent(eventId: String, category: String, pageId: String)

        fun onEventStart(pageId: String, category: String, key: String, value: String)

        fun onEventEnd(pageId: String, category: String, key: String, value: String)
    }

    private class UbtEventTracker : EventTracker {
        override fun onEvent(eventId: String, category: String, pageId: String) {
            UbtTracker.getInstance().track(UbtEvent(eventId, category).put("page_id", pageId))
        }

        override fun onEventStart(pageId: String, category: String, key: String, value: String) {
            UbtTracker.getInstance().track(PageViewEvent(category, pageId).apply { putBusinessInfo(key, value) })
        }

        override fun onEventEnd(pageId: String, category: String, key: String, value: String) {
            UbtTracker.getInstance().track(PageViewOutEvent(category, pageId).apply { putBusinessInfo(key, value) })
        }
    }

    private var eventTracker: EventTracker? = UbtEventTracker()

    fun getEventTracker(): EventTracker? = eventTracker

    fun setEventTracker(tracker: EventTracker?) {
        eventTracker = tracker
    }

    companion object {
        private val INSTANCE = TrackerHolder()

        @JvmStatic
        fun getInstance(): TrackerHolder = INSTANCE
    }
}
