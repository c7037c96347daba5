/*
 * Sends popup lifecycle events for analytics and keeps timing in process-wide state.
 * trackRequestStart sets the request time and resets the shown count, trackDispatch sets the
 * dispatch time, and the other methods report durations measured from these.
 * HomeDialogChainHandler calls the dispatch, shown, dismiss, abort and error methods, and all of
 * them except trackError go through sendEvent.
 */
package com.cytavel.routerprotocol.service.homepage.homedialog

import com.cytavel.android.component.logger.core.HbLogger
import com.cytavel.hiubt.HiUbtManager
import com.cytavel.hiubt.event.ExposeEvent
import com.cytavel.hiubt.event.UbtPointEvent
import com.cytavel.routerprotocol.service.homepage.PlatformChannels
import com.cytavel.routerprotocol.service.homepage.homedialog.model.HomeDialogEntity

class PopupTracker {

    companion object {
        private var requestTime = 0L
        private var dispatchTime = 0L
        private var shownCount = 0

        fun trackRequestStart() {
            HbLogger.log("homedialog", "开始请求数据")
            // Sent before the clock is reset, with both durations zero.
            sendEvent(null, "开始请求数据", null, 0, 0)
            requestTime = System.currentTimeMillis()
            shownCount = 0
        }

        fun trackDispatch(entity: HomeDialogEntity?) {
            HbLogger.log("homedialog", "${entity?.getPopupWindowType()} 分发数据")
            // Both durations run from the request start here. If trackRequestStart has not run
            // yet, requestTime is 0 and they equal the current epoch time.
            sendEvent(
                entity, "开始数据", null, System.currentTimeMillis() - requestTime,
                System.currentTimeMillis() - requestTime
            )
            // Later abort, shown and dismiss events measure their first duration from this point.
            dispatchTime = System.currentTimeMillis()
        }

        fun trackAbort(entity: HomeDialogEntity?, reason: String?) {
            HbLogger.log("homedialog", "${entity?.getPopupWindowType()} onABort, 原因: $reason")
            sendEvent(
                entity,
                "忽略展示",
                reason,
                System.currentTimeMillis() - dispatchTime,
                System.currentTimeMillis() - requestTime
            )
        }

        /**
         * Adds entity fields only when an entity is given. Extra fields depend on the exact state
         * label: the abort reason (null sent as empty) goes only with trackAbort's label, and
         * popup_count only with trackShown's.
         */
        fun sendEvent(entity: HomeDialogEntity?, state: String, property: String?, during: Long, totalDuring: Long) {
            val pointEvent = ExposeEvent(
                "platform",
                "app_home_new",
                "platform_popup",
                "platform_popup",
                1)
            if (entity != null) {
                pointEvent.putBusinessInfo("popup_key", entity.getPopupWindowType())
                pointEvent.putBusinessInfo("popup_order", entity.weight)
                pointEvent.putBusinessInfo("popup_type", if (entity.getShowIfExist()) "是" else "否")
            }
            if (state == "忽略展示") {
                pointEvent.putBusinessInfo("popup_abort_reason", property ?: "")
            }
            if (state == "确认展示") {
                pointEvent.putBusinessInfo("popup_count", shownCount)
            }
            pointEvent.putBusinessInfo("popup_state", state)
            pointEvent.putBusinessInfo("popup_time", "${System.currentTimeMillis()}")
            pointEvent.putBusinessInfo("popup_during", "${during}")
            pointEvent.putBusinessInfo("popup_total_during", "${totalDuring}")
            HiUbtManager.getInstance().trackEvent(pointEvent)
        }

        fun trackError(
            scene: String?,
            e: Throwable
        ) {
            // Error events go to the dialog and error channels with the scene (null sent as empty)
            // and the exception message.
            val pointEvent = UbtPointEvent(PlatformChannels.dialogChannel, PlatformChannels.errorChannel)
            pointEvent.putBusinessInfo("dialogSceneKey", scene ?: "")
            pointEvent.putBusinessInfo("msg", e.message)
            HiUbtManager.getInstance().trackEvent(pointEvent)
        }

        fun trackShown(entity: HomeDialogEntity?) {
            HbLogger.log("homedialog", "${entity?.getPopupWindowType()} 正显示...")
            // Counted before sending, so the first popup shown after trackRequestStart reports a
            // count of 1.
            shownCount++
            sendEvent(entity, "确认展示", null, System.currentTimeMillis() - dispatchTime,
                System.currentTimeMillis() - requestTime)
        }

        fun trackDismiss(entity: HomeDialogEntity?) {
            HbLogger.log("homedialog", "${entity?.getPopupWindowType()} onDisappear")
            sendEvent(entity, "结束展示", null, System.currentTimeMillis() - dispatchTime,
                System.currentTimeMillis() - requestTime)
        }
    }

}
