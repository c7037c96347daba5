/*
 * Drives how queued page messages are shown as dialogs for one page key, using the shared
 * PageMessageManager singleton's page map, executor and callback list. A single resettable
 * pendingTask is submitted to that executor. Each run shows either the head of the page's list or
 * the highest-priority message. Lifecycle callbacks pause the task on pause or hide, and resume or
 * restart it after later resumes. syncMessages rebuilds the page map from all messages and
 * restarts the task when allowed. Full-page fragments are handed to the callback, while
 * non-blocking dialogs are shown through the supplied fragmentManager, and their callbacks remove
 * the message and resume the task.
 */
package com.cytavel.vehicle

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.lifecycleScope
import com.bumptech.glide.Glide
import com.bumptech.glide.request.a.c
import com.bumptech.glide.request.b.j
import com.cytavel.vehicle.dialog.BlockStyleNotDialog
import com.cytavel.vehicle.dialog.BlockStyleNotDialogOne
import com.cytavel.vehicle.dialog.BlockStyleNotDialogTwo
import com.cytavel.vehicle.dialog.SimpleBottomDialog
import com.cytavel.vehicle.dialog.SimpleMiddleDialog
import com.cytavel.vehicle.fragment.BlockStyleFragment
import com.cytavel.vehicle.fragment.BlockStyleFragmentOne
import com.cytavel.vehicle.fragment.BlockStyleFragmentTwo
import com.cytavel.vehicle.http.model.PageMessageData
import com.cytavel.vehicle.ubt.UBTParam
import com.cytavel.vehicle.ubt.UBTUtils
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.ak
import kotlinx.coroutines.bg
import kotlinx.coroutines.bw
import java.util.concurrent.CountDownLatch

/**
 * Task Manager
 * @property ubtParam 页面参数
 * @property fragmentManager 显示底部弹窗的时候需要使用，需要传入承载弹窗的fragmentManager
 * @property callback show没有消息的时候需要做的事
 * @property messageQueue 消息队列管理器
 * @property pageKey 页面唯一key
 * @property firstResume 页面第一次Resume
 * @property isActiveConsume 是否主动消费消息
 * @property pendingTask 消费堆性任务
 */
class TaskManagerFragment : Fragment(), MessageCallback {
    /**
     * Read from arguments in onCreate; its bizType and pageId feed every tracking call, falling
     * back to "" when null, or to "hitch" as the bizType for non-blocking dialogs.
     */
    private var ubtParam: UBTParam? = null
    /**
     * Set only through setFragmentManager; while it is null, showBottomDialog neither shows nor
     * tracks anything.
     */
    private var fragmentManager: FragmentManager? = null
    /**
     * Receives the created full-page fragment for the host to show, or null when no message is
     * left to show.
     */
    private var callback: ((dialogFragment: BlockStyleFragment?) -> Unit)? = null
    /**
     * Taken from params.mIsRepeatMessage. When true, the task uses the priority path, and shown
     * non-blocking messages stay in the page list after their callbacks.
     */
    private var isRepeatMessage = false

    private val messageQueue: PageMessageManager = PageMessageManager.getInstance()
    /**
     * Replaced in onCreate by the argument value, which may be null; the page-map lookup then
     * finds no list.
     */
    private var pageKey: String? = ""

    /**
     * Runs the delayed retries of syncMessages and the delayed onResume work; onDestroy removes
     * all of its posts.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * The first onResume is skipped because onCreate has already submitted the task when consuming
     * actively.
     */
    private var firstResume = true

    /**
     * When true, onCreate submits the task and syncMessages and onResume may restart it; when
     * false, only tryShowMessages submits it.
     */
    private var isActiveConsume = true

    /**
     * 消息显示任务类（可重置）
     */
    private val pendingTask: ManagedTask = object : ManagedTask() {
        override fun runTask() {
            if (isRepeatMessage) {
                showNextPriorityMessage()
            } else {
                showNextMessage()
            }
        }
    }

    /**
     * 尝试展示消息
     * @param isActiveTriggered 是否需要主动触发消息，消息是立刻显示还是等待页面下次resume的时候
     */
    fun tryShowMessages(isActiveTriggered: Boolean = true): Boolean {
        // A stopped task is reset and resubmitted, and a paused one is resumed. When not consuming
        // actively, the task is also submitted once more after that.
        if (isActiveTriggered) {
            if (pendingTask.isStopped()) {
                pendingTask.reset()
                messageQueue.executor().submit(pendingTask)
            } else {
                pendingTask.resume()
            }
            if (!isActiveConsume) {
                messageQueue.executor().submit(pendingTask)
            }
        }
        // True when the page map has an entry for pageKey, even an empty list, whatever
        // isActiveTriggered was.
        return messageQueue.pageMessages()[pageKey] != null
    }

    fun setCallback(h1: ((dialogFragment: BlockStyleFragment?) -> Unit)? = null) {
        callback = h1
    }

    /**
     * 全部功能完毕
     */
    override fun onNoMessage() {
        // Sends the same null signal that showNextMessage sends when the page has no list.
        callback?.invoke(null)
    }

    fun onCleared() {}

    /**
     * 初始化任务管理Fragment
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        pageKey = arguments?.getString(PAGE_KEY)
        ubtParam = arguments?.getSerializable(UBT_PARAM) as? UBTParam
        val params = arguments?.getSerializable(PARAMS) as? DialogManagerParams
        isActiveConsume = params?.mIsActiveConsume ?: true
        isRepeatMessage = params?.mIsRepeatMessage ?: false
        // Submission happens before registration in callbacks, so the first run uses whatever page
        // messages already exist.
        if (isActiveConsume) {
            messageQueue.executor().submit(pendingTask)
        }
        // Lets the manager call syncMessages and onNoMessage on this fragment; onDestroy removes
        // it again.
        messageQueue.callbacks().add(this)
    }

    override fun syncMessages() {
        // The page map is rebuilt from allMessages in both branches. Only a visible, actively
        // consuming fragment also restarts the task, and while the task is still running it
        // retries every 100 ms until the task has stopped.
        if (isVisibleToUser() && isActiveConsume) {
            if (pendingTask.isStopped()) {
                messageQueue.pageMessages().clear()
                messageQueue.allMessages().forEach {
                    messageQueue.pageMessages()[it.key] = it.value
                }
                pendingTask.reset()
                messageQueue.executor().submit(pendingTask)
            } else {
                mainHandler.postDelayed(
                    {
                        syncMessages()
                    }, 100
                )
            }
        } else {
            // Hidden or passive pages only refresh the copy; a later onResume or tryShowMessages
            // uses it.
            messageQueue.pageMessages().clear()
            messageQueue.allMessages().forEach {
                messageQueue.pageMessages()[it.key] = it.value
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stopping the task, unregistering and clearing the handler keep queued runs, manager
        // callbacks and delayed retries from acting after destroy.
        pendingTask.stop()
        messageQueue.callbacks().remove(this)
        mainHandler.removeCallbacksAndMessages(null)
    }

    /**
     * 切换fragmentManager
     */
    fun setFragmentManager(parentFm: FragmentManager) {
        fragmentManager = parentFm
    }

    /**
     * Hiding and showing are routed through onPause and onResume, so a hidden fragment pauses the
     * task just as a paused one does.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (hidden) {
            onPause()
        } else {
            onResume()
        }
    }

    override fun onPause() {
        super.onPause()
        if (pendingTask.isStopped()) {
            return
        }
        pendingTask.pause()
    }

    override fun onResume() {
        super.onResume()
        if (firstResume) {
            firstResume = false
            return
        }
        // The 100 ms delay lets visibility be checked when the post runs, including whether the
        // parent's view is shown.
        mainHandler.postDelayed({
            if (isActiveConsume && isVisibleToUser()) {
                if (pendingTask.isStopped()) {
                    pendingTask.reset()
                    messageQueue.executor().submit(pendingTask)
                } else {
                    pendingTask.resume()
                }
            }
        }, 100)
    }

    /**
     * 展示全屏弹窗
     */
    private fun showFullPageMessage(data: PageMessageData) {
        // The task stays stopped after a full-page message. Only onResume, syncMessages or
        // tryShowMessages restart it.
        pendingTask.stop()
        val blockDialog = Ref.ObjectRef<BlockStyleFragment?>()
        val cdl = CountDownLatch(1)
        // 在后台线程创建弹窗，当前线程等待创建完成
        bw.a(
            (bg.d() as ak)
        ).execute {
            blockDialog.element = try {
                // Style "001" builds BlockStyleFragmentOne and any other style builds
                // BlockStyleFragmentTwo. A creation exception leaves the element null, so nothing
                // is tracked or handed over.
                if (data.templateStyle == "001") {
                    BlockStyleFragmentOne.newInstance(data, ubtParam?.bizType ?: "")
                } else {
                    BlockStyleFragmentTwo.newInstance(data, ubtParam?.bizType ?: "")
                }
            } catch (ignored: Exception) {
                null
            }
            cdl.countDown()
        }
        // countDown runs on both success and failure, because the catch yields null before it, so
        // the wait always ends once the block has run.
        cdl.await()
        blockDialog.element?.let { it ->
            val param = hashMapOf(
                "messageId" to data.msgId,
                "messageName" to data.contentData.mainTitle,
                "msgBizCode" to data.msgBizCode
            )
            UBTUtils.trackExposeHash(
                ubtParam?.bizType ?: "",
                ubtParam?.pageId ?: "",
                "touch_container_full_page", param = param
            )
            // Confirming reports state 1 with the dialog's dataStatus and tracks a click with the
            // same param map used for exposure.
            it.setConfirmCallbackChecked { messageId, msgBizCode, dataStatus ->
                messageQueue.reportMessage(messageId, 1, msgBizCode, dataStatus)
                UBTUtils.trackClickHash(
                    ubtParam?.bizType ?: "",
                    ubtParam?.pageId ?: "",
                    "touch_container_full_page_click", param = param
                )
            }
            callback?.invoke(it)
        }
    }

    /**
     * 根据权限进行检查方法
     * @param permissionCode 权限类型，小于等于0时不检查
     */
    private fun hasPermission(permissionCode: Int): Boolean {
        // A code of zero or below returns false, so such a message counts as lacking permission.
        // For example, permission 0 with blockStyle 1 is shown as a dialog.
        if (permissionCode <= 0) {
            return false
        }
        val context = context ?: return false
        // Codes 1 and 2 also need the common check, code 3 needs only its own check, and any other
        // code gives false.
        return when (permissionCode) {
            1 -> {
                ContentTextUtils.checkTypeOnePermission(context) && ContentTextUtils.checkCommonPermission(context)
            }
            2 -> {
                ContentTextUtils.checkTypeTwoPermission(context) && ContentTextUtils.checkCommonPermission(context)
            }
            3 -> {
                ContentTextUtils.checkTypeThreePermission(context)
            }
            else -> false
        }
    }

    /**
     * 展示不需要胶片（蒙层）的弹窗
     */
    private fun showNotBlockMessage(needNextStep: Boolean = true, data: PageMessageData) {
        // Captured before the dialog is built; the callbacks below remove the message from this
        // same list object.
        val targetList = messageQueue.pageMessages()[pageKey] as ArrayList<PageMessageData>?
        val blockDialog = Ref.ObjectRef<BlockStyleNotDialog?>()
        val cdl = CountDownLatch(1)
        // 在后台线程创建弹窗，当前线程等待创建完成
        bw.a(
            (bg.d() as ak)
        ).execute {
            blockDialog.element = try {
                when {
                    // "101" with h013 or h014 gives the bottom dialog, and otherwise
                    // BlockStyleNotDialogOne. "201" gives no dialog. Any other style with h011,
                    // h012 or h016 gives the middle dialog, and otherwise BlockStyleNotDialogTwo.
                    // For example, style "301" with "h012" gives SimpleMiddleDialog.
                    data.templateStyle == "101" -> {
                        when (data.msgBizCode) {
                            "h013", "h014" -> {
                                SimpleBottomDialog.newInstance(data, ubtParam?.bizType ?: "hitch")
                            }
                            else -> {
                                BlockStyleNotDialogOne.newInstance(data, ubtParam?.bizType ?: "hitch")
                            }
                        }
                    }
                    data.templateStyle == "201" -> {
                        null
                    }
                    else -> {
                        when (data.msgBizCode) {
                            "h011", "h012", "h016" -> {
                                SimpleMiddleDialog.newInstance(data, ubtParam?.bizType ?: "hitch")
                            }
                            else -> {
                                BlockStyleNotDialogTwo.newInstance(data, ubtParam?.bizType ?: "hitch")
                            }
                        }
                    }
                }
            } catch (ignored: Exception) {
                null
            }
            cdl.countDown()
        }
        cdl.await()
        val dialog = blockDialog.element
        // With no dialog, from style "201" or a creation error, the message is dropped and the
        // task resumed, so the next message is processed.
        if (dialog == null) {
            targetList?.remove(data)
            pendingTask.resume()
            return
        }
        val param: HashMap<String, String?> = hashMapOf(
            "messageId" to data.msgId,
            "messageName" to data.contentData.mainTitle,
            "msgBizCode" to data.msgBizCode
        )
        // On confirm, the message is removed unless repeating. The task resumes only when
        // needNextStep is true and the dialog did not ask to skip, then the state is updated and
        // reported as 1.
        dialog.setCallbacks({ messageId, msgBizCode, skipNextStep, dataStatus ->
            if (!isRepeatMessage) {
                targetList?.remove(data)
            }
            if (needNextStep && !skipNextStep) {
                pendingTask.resume()
            }
            messageQueue.updateMessageState(data.msgId)
            messageQueue.reportMessage(messageId, 1, msgBizCode, dataStatus)
            UBTUtils.trackClickHash(
                ubtParam?.bizType ?: "",
                ubtParam?.pageId ?: "",
                "touch_container_bottom_window_click", param = param
            )
        }, {
            // On close, the message is removed the same way and the state is reported as 0 without
            // dataStatus; no skip flag exists here.
            messageId, msgBizCode ->
            if (!isRepeatMessage) {
                targetList?.remove(data)
            }
            if (needNextStep) {
                pendingTask.resume()
            }
            messageQueue.updateMessageState(data.msgId)
            messageQueue.reportMessage(messageId, 0, msgBizCode)
        })
        // Display waits until the lifecycle is resumed. A non-empty background is loaded as a
        // bitmap first, and the dialog is shown on both load and failure, with the snapshot set
        // only on success.
        lifecycleScope.launchWhenResumed {
            if (
                data.contentData.msgExtendX?.backGround?.isNotEmpty() == true &&
                context != null
            ) {
                Glide.with(context!!).a(data.contentData.msgExtendX?.backGround).j().b(object : j<Bitmap>() {
                    override fun onResourceReady(
                        resource: Bitmap,
                        transition: c<in Bitmap>?
                    ) {
                        dialog.setSnapshot(resource)
                        showBottomDialog(dialog, param)
                    }

                    override fun onLoadFailed(e: Exception?, errorDrawable: Drawable?) {
                        super.onLoadFailed(e, errorDrawable)
                        showBottomDialog(dialog, param)
                    }
                })
            } else {
                showBottomDialog(dialog, param)
            }
        }
    }

    /**
     * 按队列顺序展示下一条消息
     */
    private fun showNextMessage() {
        // An empty map only stops the task. A missing page list stops it and sends the null
        // callback. An empty page list only stops it.
        if (messageQueue.pageMessages().isEmpty()) {
            pendingTask.stop()
            return
        }
        val targetList = messageQueue.pageMessages()[pageKey] as ArrayList<PageMessageData>?
        if (targetList == null) {
            pendingTask.stop()
            callback?.invoke(null)
        } else {
            if (targetList.isEmpty()) {
                pendingTask.stop()
                return
            }
            // Each run looks only at the head of the list.
            val data = targetList[0]
            if (data.blockStyle == 1) {
                // A blockStyle 1 message the user already has permission for is removed and marked
                // with state 1 without any dialog.
                if (hasPermission(data.permission)) {
                    targetList.remove(data)
                    messageQueue.updateMessageState(data.msgId, 1)
                    return
                }
                // Pausing first means no further message is handled until a dialog callback or the
                // no-dialog path resumes the task.
                pendingTask.pause()
                showNotBlockMessage(true, data)
            } else if (data.blockStyle == 0) {
                showFullPageMessage(data)
            } else if (data.blockStyle != 0) {
                // Messages with any blockStyle other than 0 or 1 are dropped unshown.
                targetList.remove(data)
            }
        }
    }

    /**
     * Any blockStyle 0 message wins, taken in list order. Otherwise, among blockStyle 1 messages
     * lacking permission, the highest priorityLevel is chosen. For example, priorities 2, 5 and 3
     * show the one with 5. Other messages stay in the list.
     */
    private fun showNextPriorityMessage() {
        if (messageQueue.pageMessages().isEmpty()) {
            pendingTask.stop()
            return
        }
        val targetList = messageQueue.pageMessages()[pageKey] as ArrayList<PageMessageData>?
        if (targetList?.isEmpty() != false) {
            pendingTask.stop()
            return
        }
        targetList.forEach {
            if (it.blockStyle == 0) {
                showFullPageMessage(it)
                return
            }
        }
        val noPermissionList = targetList.filter {
            it.blockStyle == 1 &&
                !hasPermission(it.permission)
        }
        val currentMaxPriorityMessage = noPermissionList.maxByOrNull { it.priorityLevel }
        // The task is stopped and needNextStep is false, so one run shows at most one dialog and
        // its callbacks do not resume the task.
        pendingTask.stop()
        if (currentMaxPriorityMessage == null) {
            callback?.invoke(null)
        } else {
            showNotBlockMessage(false, currentMaxPriorityMessage)
        }
    }

    private fun showBottomDialog(
        dialog: BlockStyleNotDialog,
        param: HashMap<String, String?>
    ) {
        // The dialog is shown and exposure tracked only if a fragmentManager is set and this
        // fragment is resumed at that moment; otherwise the dialog is dropped.
        fragmentManager?.let {
            if (isResumed) {
                dialog.showDialog(it)
                UBTUtils.trackExposeHash(
                    ubtParam?.bizType ?: "",
                    ubtParam?.pageId ?: "",
                    "touch_container_bottom_window", param = param
                )
            }
        }
    }

    /**
     * Without a parent, being resumed is enough. With a parent, the parent must also be visible
     * and its view shown.
     */
    private fun isVisibleToUser(): Boolean {
        return if (parentFragment == null) {
            isResumed
        } else {
            isResumed && parentFragment?.isVisible == true && parentFragment?.view?.isShown == true
        }
    }

    companion object {
        private const val PAGE_KEY = "page_key"
        private const val UBT_PARAM = "ubt_param"

        private const val PARAMS = "params"
        fun newInstance(
            pageKey: String,
            ubtParam: UBTParam,
            params: DialogManagerParams
        ): TaskManagerFragment {
            // Stores the page key, tracking parameters and behaviour flags in the arguments
            // bundle, which onCreate reads back.
            return TaskManagerFragment().apply {
                arguments = Bundle().apply {
                    putString(PAGE_KEY, pageKey)
                    putSerializable(UBT_PARAM, ubtParam)
                    putSerializable(PARAMS, params)
                }
            }
        }
    }
}
