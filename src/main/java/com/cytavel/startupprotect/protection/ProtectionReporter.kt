/*
 * Builds analytics events about startup crash protection and sends them through HiUbtManager. Each
 * report method fills a UbtPointEvent from the shared crashInfo and from ProtectionState's current
 * group and stage, then adds it to pendingEvents. Most report methods then call flush, which sends
 * and clears the queue. reportAutoDegrade and reportFixPage only queue their events, so those go
 * out on the next flush. An Exception while building an event is reported through reportCatchCrash
 * instead of reaching the caller.
 */
package com.cytavel.startupprotect.protection

import android.util.Log
import com.cytavel.hiubt.HiUbtManager
import com.cytavel.hiubt.event.UbtPointEvent
import com.cytavel.startupprotect.util.DateFormatter

object ProtectionReporter {

    /**
     * Read from CrashInfoHolder once, when this object is first initialized. If the holder later
     * points to a different StartupCrashInfo, events here still use this one.
     */
    private var crashInfo: StartupCrashInfo = CrashInfoHolder.crashInfo

    /**
     * Events built but not yet sent. flush empties it; entries from reportAutoDegrade and
     * reportFixPage wait here until another report or an explicit flush.
     */
    private var pendingEvents: MutableList<UbtPointEvent> = mutableListOf()

    /**
     * Adds the four crash counters as strings, with a null counter sent as "0". Every event type
     * except reportCatchCrash's includes them.
     */
    private fun addStartupCounts(event: UbtPointEvent) {
        event.putBusinessInfo("startupCount", (crashInfo.startupCount ?: 0).toString())
        event.putBusinessInfo("startupCrashCount", (crashInfo.startupCrashCount ?: 0).toString())
        event.putBusinessInfo("homepageCrashCount", (crashInfo.homepageCrashCount ?: 0).toString())
        event.putBusinessInfo("totalCrashCount", (crashInfo.totalCrashCount ?: 0).toString())
    }

    /**
     * Sends queued events in order, then clears the queue. An exception during sending is printed
     * and the clear is skipped, so the list is left as it was.
     */
    fun flush() {
        try {
            if(pendingEvents.isNotEmpty()){
                pendingEvents.forEach {
                    HiUbtManager.getInstance().trackEvent(it)
                }
                pendingEvents.clear()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The other report methods call this from their catch blocks. A null message sends nothing; in
     * debug mode the message is also logged at error level.
     */
    fun reportCatchCrash(errorMsg: String?) {
        if (errorMsg == null)
            return
        try {
            if (CrashInfoHolder.isDebugMode)
                Log.e("zcpzcp", "trackCommonError=$errorMsg")

            val event = UbtPointEvent("bootProtection_catchCrash", "platform")
            event.putBusinessInfo("errorMsg", errorMsg)
            pendingEvents.add(event)
            flush()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun reportCrashInfo(crashException: Throwable, eventType: Int) {
        try {
            val event = UbtPointEvent("bootProtection_crashInfo", "platform")
            addStartupCounts(event)

            // 自动降级上报点
            event.putBusinessInfo("isAutoDegrade", if (crashInfo.isDegradeMode == true) "1" else "0")

            // Milliseconds since the last recorded crash: a crash 4000 ms ago gives "4000". With
            // no stored crash time both sides are the current time, so the value is about "0".
            event.putBusinessInfo(
                    "startupCrashDuringTime",
                (System.currentTimeMillis() - (crashInfo.lastCrashTime ?: System.currentTimeMillis())).toString()
            )
            event.putBusinessInfo("crashMsg", crashException.message)
            event.putBusinessInfo("business_type", eventType.toString())
            event.putBusinessInfo("pageKey", ProtectionState.group.sceneName)
            event.putBusinessInfo("moduleKey", ProtectionState.stage.stageName)
            event.putBusinessInfo(
                    "status",
                    if (ProtectionStatus.isInGroup(crashInfo, ProtectionState.group)) "1" else "0"
            )
            // "0" means the crash message matches the one stored in crashInfo, "1" means it
            // doesn't.
            event.putBusinessInfo("eventType",
                    if (ProtectionStatus.isCrashMessageMatched(crashInfo, crashException.message)) "0" else "1")

            pendingEvents.add(event)
            flush()
        } catch (e: Exception) {
            // A failure while building this event becomes a catch-crash event instead.
            reportCatchCrash(e.message)
        }
    }


    /**
     * Shared by reportBootSuccess and reportBootFailure. isAutoDegrade picks the result key and
     * business_type: true writes autoDegradeResult with "0", false writes fixPageResult with "1".
     * status repeats the success value as "1" or "0".
     */
    private fun reportBootResult(isAutoDegrade: Boolean, isSuccess: Boolean) {
        try {
            val event = UbtPointEvent("bootProtection_result", "platform")
            val success = "1"
            val failed = "0"
            when (isAutoDegrade) {
                true -> {
                    event.putBusinessInfo("autoDegradeResult", if (isSuccess) success else failed)
                    event.putBusinessInfo("status", if (isSuccess) success else failed)
                    event.putBusinessInfo("business_type", "0")
                }
                false -> {
                    event.putBusinessInfo("fixPageResult", if (isSuccess) success else failed)
                    event.putBusinessInfo("status", if (isSuccess) success else failed)
                    event.putBusinessInfo("business_type", "1")
                }
            }
            addStartupCounts(event)
            pendingEvents.add(event)
            flush()
        } catch (e: Exception) {
            reportCatchCrash(e.message)
        }
    }

    fun reportBootSuccess(isAutoDegrade: Boolean) {
        reportBootResult(isAutoDegrade, true)
    }

    /**
     * Records entry into auto-degrade mode, with the last crash time formatted by DateFormatter
     * (the current time if none is stored). This event is queued without a flush.
     */
    fun reportAutoDegrade() {
        try {
            val event = UbtPointEvent("bootProtection_autoDegrade", "platform")
            event.putBusinessInfo(
                "lastStartupCrashTime", DateFormatter.format(crashInfo.lastCrashTime ?: System.currentTimeMillis())
            )
            event.putBusinessInfo(
                    "status", if (ProtectionStatus.isAutoDegraded(crashInfo)) "1" else "0"
            )
            addStartupCounts(event)
            pendingEvents.add(event)
        }catch (e:Exception){
            reportCatchCrash(e.message)
        }
    }

    /**
     * Sends the same crash details as reportCrashInfo under its own event name. eventType is
     * passed straight from the caller, and status comes from ProtectionStatus.isAutoFixed.
     */
    fun reportAutoFixCrash(crashException: Throwable, eventType: Int) {
        try {
            val event = UbtPointEvent("bootProtection_autoFixCrashInfo", "platform")
            addStartupCounts(event)
            event.putBusinessInfo("eventType", eventType)

            // 自动降级上报点
            event.putBusinessInfo("isAutoDegrade", if (crashInfo.isDegradeMode == true) "1" else "0")

            event.putBusinessInfo(
                    "startupCrashDuringTime",
                (System.currentTimeMillis() - (crashInfo.lastCrashTime
                    ?: System.currentTimeMillis())).toString()
            )
            event.putBusinessInfo("crashMsg", crashException.message)
            event.putBusinessInfo("pageKey", ProtectionState.group.sceneName)
            event.putBusinessInfo("moduleKey", ProtectionState.stage.stageName)
            event.putBusinessInfo(
                    "status", if (ProtectionStatus.isAutoFixed(crashInfo)) "1" else "0"
            )
            pendingEvents.add(event)
            flush()
        } catch (e: Exception) {
            reportCatchCrash(e.message)
        }
    }

    fun reportBootFailure(isAutoDegrade: Boolean) {
        reportBootResult(isAutoDegrade, false)
    }

    /**
     * Records the fix page: the formatted last crash time, the counters, the show switch (null
     * sent as "0") and the fix action. This event is queued without a flush.
     */
    fun reportFixPage() {
        try {
            val event = UbtPointEvent("bootProtection_fixPage", "platform")
            event.putBusinessInfo(
                "lastStartupCrashTime", DateFormatter.format(crashInfo.lastCrashTime ?: System.currentTimeMillis())
            )
            addStartupCounts(event)
            event.putBusinessInfo("didShowFixView", (crashInfo.fixPageShowedSwitch ?: 0).toString())
            event.putBusinessInfo("fixType", crashInfo.fixPageAction.toString())
            event.putBusinessInfo(
                    "status", if (ProtectionStatus.isFixPageShown(crashInfo)) "1" else "0"
            )
            pendingEvents.add(event)
        } catch (e: Exception) {
            reportCatchCrash(e.message)
        }
    }

}
