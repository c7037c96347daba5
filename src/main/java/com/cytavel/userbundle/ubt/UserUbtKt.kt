/*
 * Sends platform-category tracking events through the shared HiUbtManager: a button click event,
 * or an expose event with a fixed count of 1.
 */
package com.cytavel.userbundle.ubt

import com.cytavel.hiubt.HiUbtManager
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.ExposeEvent

fun trackPlatformClick(pageID:String, buttonName:String, businessInfo: HashMap<String, String>? = null){
   HiUbtManager.getInstance().trackEvent(ClickButtonEvent("platform",pageID, buttonName).apply {
        // A null businessInfo sends the event with no extra fields.
        businessInfo?.let { putAllBusinessInfo(it) }
    })
}

fun trackPlatformExposeEvent(pageId: String, moduleId: String, contentId: String, businessInfo: HashMap<String, String>? = null){
    HiUbtManager.getInstance().trackEvent( ExposeEvent("platform", pageId, moduleId, contentId, 1).apply {
        businessInfo?.let { putAllBusinessInfo(it) }})

}
