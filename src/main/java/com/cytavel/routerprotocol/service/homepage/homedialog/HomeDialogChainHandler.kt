/*
 * Shows home page popups one at a time from a queue of entities. start fills the queue and calls
 * processQueue, which takes the head, finds its interceptor and hands it the entity's data. The
 * interceptor's callbacks then either resume the queue or end the chain. An IDLE, RUNNING or
 * FINISHED state guards each step, and each completed popup's showIfExist flag decides whether
 * later entries may still run.
 */
package com.cytavel.routerprotocol.service.homepage.homedialog

import android.app.Activity
import android.content.Context
import com.cytavel.android.component.logger.core.HbLogger
import com.cytavel.router.ServiceRouter
import com.cytavel.routerprotocol.service.homepage.homedialog.model.HomeDialogEntity

class HomeDialogChainHandler(private val context: Context) : PageVisibilityListener {

    private var handlerProvider: HandlerProvider? = null

    fun setHandlerProvider(provider: HandlerProvider?) {
        this.handlerProvider = provider
    }

    /**
     * Blank types get no handler. Otherwise the sources are tried in order: the provider, then
     * ServiceRouter by type, then HandlerRegistry, and the first non-null result wins.
     */
    private fun findHandler(popupWindowType: String?): PopupInterceptor? {
        if (popupWindowType.isNullOrBlank()) return null


        val handler = handlerProvider?.getHandler(popupWindowType)
            ?: ServiceRouter.getService(PopupInterceptor::class.java, popupWindowType)
            ?: HandlerRegistry.find(popupWindowType)


        return handler
    }

    /**
     * Marks the entity as current before anything else, so callbacks from an earlier popup can be
     * told apart. A finishing activity ends the chain without calling the interceptor.
     */
    private fun showEntity(entity: HomeDialogEntity, handler: PopupInterceptor) {
        state = RUNNING
        currentHandler = handler
        currentEntity = entity
        PopupTracker.trackDispatch(entity)

        if (isActivityFinishing()) {
            finishChain()
        } else {
            interceptEntity(entity, handler)
        }
    }

    /**
     * Compares types only, so a stale callback from an entry with the same type as the current one
     * still passes.
     */
    private fun isDifferentFromCurrent(entity: HomeDialogEntity): Boolean {
        return entity.popupWindowType != currentEntity?.popupWindowType
    }

    /**
     * Only completed popups set these flags, and only while RUNNING; aborted popups leave them
     * unchanged.
     */
    private fun updateShowFlags(entity: HomeDialogEntity) {
        if (state != RUNNING) return
        if (!hasShowIfExist && entity.showIfExist) {
            hasShowIfExist = true
        }
        if (!hasNonShowIfExist && !entity.showIfExist) {
            hasNonShowIfExist = true
        }
    }

    private fun interceptEntity(entity: HomeDialogEntity, handler: PopupInterceptor) {
        val data = entity.getPopupWindowData()

        // A throw from intercept counts as a failure: it is tracked and the queue moves on.
        try {
            handler.intercept(context, data, object : InterceptCallback {
                override fun onComplete() {
                    if (isDifferentFromCurrent(entity)) return
                    PopupTracker.trackDismiss(entity)
                    updateShowFlags(entity)
                    resumeQueue()
                }

                override fun onAborted(reason: String?) {
                    if (isDifferentFromCurrent(entity)) return
                    PopupTracker.trackAbort(entity, reason)
                    resumeQueue()
                }

                override fun onDisappearAndToNextPage() {
                    if (isDifferentFromCurrent(entity)) return
                    PopupTracker.trackDismiss(entity)
                    HbLogger.log(TAG, "${entity.popupWindowType} onDisappearAndToNextPage-结束")
                    updateShowFlags(entity)
                    // Ends the chain without clearing the queue, so the remaining entries stay
                    // stored.
                    state = FINISHED
                }

                override fun onShown() {
                    if (isDifferentFromCurrent(entity)) return
                    PopupTracker.trackShown(entity)
                }

                override fun isInterrupted(): Boolean {
                    if (isActivityFinishing()) return false
                    return isAllowBack()
                }
            })
        } catch (e: Throwable) {
            (e as java.lang.Throwable).printStackTrace()
            PopupTracker.trackError(entity.popupWindowType, e)
            resumeQueue()
        }
    }

    private fun setData(data: List<HomeDialogEntity>?) {
        HbLogger.log(TAG, "setData,")
        // Null or empty data leaves the queue as it was, so any leftover entries (for example
        // after onDisappearAndToNextPage) are what the next run processes.
        if (data == null || data.isEmpty()) return
        mEntities.clear()
        mEntities.addAll(data)
    }

    private fun shouldSkip(entity: HomeDialogEntity): Boolean {
        return hasShowIfExist && !entity.showIfExist
    }

    private fun reset() {
        state = IDLE
        hasShowIfExist = false
        hasNonShowIfExist = false
    }

    private fun processQueue() {
        if (state != IDLE) return
        if (mEntities.isEmpty()) {
            state = FINISHED
            HbLogger.log(TAG, "遍历完成-结束,")
            return
        }
        val entity = mEntities.removeAt(0)
        // After a popup with showIfExist false completes, the next entry ends the chain. After one
        // with showIfExist true completes, only entries with showIfExist true continue, and the
        // first other entry ends the chain and clears the rest.
        if (hasNonShowIfExist || shouldSkip(entity)) {
            finishChain()
            return
        }
        val handler = findHandler(entity.getPopupWindowType())
        // A type with no handler is skipped by recursing while the state is still IDLE.
        if (handler == null) {
            HbLogger.log(TAG, "${entity.popupWindowType} handler未找到")
            processQueue()
        } else {
            showEntity(entity, handler)
        }
    }

    private fun finishChain() {
        state = FINISHED
        clearEntities()
        HbLogger.log(TAG, "结束,")
    }

    private fun isActivityFinishing(): Boolean {
        return (context as? Activity)?.isFinishing == true
    }


    /**
     * Only a RUNNING chain resumes, so callbacks that arrive after finish or destroy are ignored.
     */
    private fun resumeQueue() {
        if (state == RUNNING) {
            state = IDLE
            processQueue()
        }
    }

    fun start(data: List<HomeDialogEntity>?) {
        HbLogger.log(TAG, "start,")
        // While a popup runs, new data replaces the pending queue but waits for the current
        // popup's callback.
        if (isRunning()) {
            setData(data)
            (currentHandler as? DataArrivalListener)?.onNewDataArrived()
            return
        }
        reset()
        setData(data)
        processQueue()
    }

    private var allowBack: Boolean = false

    fun setAllowBack(b: Boolean) {
        allowBack = b
    }

    fun isAllowBack(): Boolean {
        return allowBack
    }

    fun clearEntities() {
        mEntities.clear()
    }

    fun isRunning(): Boolean = state == RUNNING

    /**
     * Also clears the process-wide HandlerRegistry, which removes handlers registered through
     * ComposeDialogConfig for every instance.
     */
    fun destroy() {
        state = FINISHED
        clearEntities()
        HandlerRegistry.clear()
        (currentHandler as? LifecycleListener)?.onDestroy()
    }

    override fun onPageHide() {
        HbLogger.log(TAG, "---onPageHide----")
        (currentHandler as? PageVisibilityListener)?.onPageHide()
    }

    companion object {
        private const val TAG = "homedialog"
        private const val IDLE = 1
        private const val RUNNING = 2
        private const val FINISHED = 3
    }

    /**
     * IDLE waits for processQueue, RUNNING means an interceptor holds the current entity, and
     * FINISHED means the chain has ended.
     */
    private var state: Int = IDLE
    private var currentHandler: PopupInterceptor? = null
    private var currentEntity: HomeDialogEntity? = null
    private val mEntities = ArrayList<HomeDialogEntity>()
    /**
     * Set once a completed popup had showIfExist true or false, respectively; start resets both
     * when the chain is not running.
     */
    private var hasShowIfExist = false
    private var hasNonShowIfExist = false


}
