/*
 * Measures how long the scan page stays open and, on leaving it, asks the action executor to run
 * the home-page push display action. The companion helpers onPageIn, onPageOut and onPageReset
 * each send an ActionRequest keyed KEY_ACTION_SCAN_PAGE_STAY whose type param is pageIn, pageOut
 * or reset. onInterceptAction accepts exactly that key, and onReceivedAction then sets or reads
 * the shared lastTimeStamp. Call onPageIn before onPageOut so the stay is measured from entry.
 */
package com.cytavel.platform.scan.kernal.action

import android.content.Context
import android.os.Bundle
import com.cytavel.hiubt.HiUbtManager
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.ExposeEvent
import com.cytavel.router.ServiceRouter
import com.cytavel.routerprotocol.service.homepage.action.ActionExecutor
import com.cytavel.routerprotocol.service.homepage.action.ActionHandler
import com.cytavel.routerprotocol.service.homepage.action.ActionRequest

/**
 * 记录扫码页的进入与离开，离开扫码页时通知首页展示推送
 */
class ScanKernel : ActionHandler {

    /**
     * Claims only requests whose key equals KEY_ACTION_SCAN_PAGE_STAY; a null request yields a
     * null key and so false.
     */
    override fun onInterceptAction(context: Context?, action: ActionRequest?): Boolean {
        return action?.actionKey == KEY_ACTION_SCAN_PAGE_STAY
    }

    override fun onReceivedAction(context: Context, action: ActionRequest?, actionService: ActionExecutor) {
        // A missing request, params or type gives null, which matches no branch, so nothing
        // happens.
        val type = action?.params?.getString(KEY_PARMA_TYPE)
        val nowTimeStamp = System.currentTimeMillis()
        when (type) {
            KEY_PARMA_REST -> {
                // After a reset, a later pageOut measures from zero, so the stay equals the
                // current epoch time and still falls in range.
                lastTimeStamp = 0L
            }
            KEY_PARMA_PAGEIN -> {
                lastTimeStamp = nowTimeStamp
            }
            KEY_PARMA_PAGEOUT -> {
                // Example: pageIn at 1000 ms and pageOut at 4000 ms give 3000, which lies in 0
                // until Long.MAX_VALUE, so the home-page action runs; a negative result, as when
                // the clock moved back, is skipped.
                val stayLength = (nowTimeStamp - lastTimeStamp)
                if (stayLength in MIN_STAY_LENGTH..<MAX_STAY_LENGTH) {
                    actionService.execute(context, ActionRequest().withActionKey(KEY_ACTION_HOME_PAGE))
                }
            }
        }
    }

    companion object {
        const val KEY_ACTION_SCAN_PAGE_STAY = "key_action_scan_page_stay"
        const val KEY_PARMA_TYPE = "type"
        const val KEY_ACTION_HOME_PAGE = "key_home_page_push_display"

        const val MIN_STAY_LENGTH = 0
        const val MAX_STAY_LENGTH: Long = Long.MAX_VALUE
        /**
         * Lives in the companion, so every ScanKernel instance shares one entry time.
         */
        private var lastTimeStamp: Long = 0L
        const val KEY_PARMA_PAGEOUT = "pageOut"
        const val KEY_PARMA_PAGEIN = "pageIn"
        const val KEY_PARMA_REST = "reset"

        /**
         * Skips the request when no ActionExecutor is registered, but still records the exposure
         * event.
         */
        fun onPageIn(context: Context) {
            val actionService = ServiceRouter.getService(ActionExecutor::class.java)
            if (null != actionService) {
                val actionV1 = ActionRequest().withActionKey(KEY_ACTION_SCAN_PAGE_STAY)
                val bundle = Bundle()
                bundle.putString(KEY_PARMA_TYPE, KEY_PARMA_PAGEIN)
                actionService.execute(context, actionV1.withParams(bundle))
            }
            HiUbtManager.getInstance().trackEvent(
                ExposeEvent(
                    "platform",
                    "APP_扫码开锁页",
                    "platform_scan_back",
                    "platform_scan_back",
                    1
                )
            )
        }
        fun onPageOut(context: Context) {
            val actionService = ServiceRouter.getService(ActionExecutor::class.java)
            if (null != actionService) {
                val actionV1 = ActionRequest().withActionKey(KEY_ACTION_SCAN_PAGE_STAY)
                val bundle = Bundle()
                bundle.putString(KEY_PARMA_TYPE, KEY_PARMA_PAGEOUT)
                actionService.execute(context, actionV1.withParams(bundle))
            }
            HiUbtManager.getInstance().trackEvent(
                ClickButtonEvent("platform", "APP_扫码开锁页", "platform_scan_back")
            )
        }

        /**
         * Unlike onPageIn and onPageOut, records no tracking event.
         */
        fun onPageReset(context: Context) {
            val actionService = ServiceRouter.getService(ActionExecutor::class.java)
            if (null != actionService) {
                val actionV1 = ActionRequest().withActionKey(KEY_ACTION_SCAN_PAGE_STAY)
                val bundle = Bundle()
                bundle.putString(KEY_PARMA_TYPE, KEY_PARMA_REST)
                actionService.execute(context, actionV1.withParams(bundle))
            }
        }
    }

}
