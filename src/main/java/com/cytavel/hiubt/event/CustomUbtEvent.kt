package com.cytavel.hiubt.event

/**
 * A free event: the caller names the event and its category.
 */
open class CustomUbtEvent(eventID: String?, categoryID: String?) : BaseUbtEvent(eventID, categoryID)
