package com.cytavel.hb.web.ubt

/**
 * The host's event tracker that the container reports its points to (WebContainerConfig's
 * tracker, called by UbtDelegate).
 */
fun interface IOhoWebTrackerService {
    fun onPointIdEvent(pointId: String, categoryId: String, businessInfo: HashMap<String, String>)
}
