/*
 * Tracks one current dialog task and its priority and arbitrates show requests. A request whose
 * priority exceeds both the current record and every entry in records interrupts the current task
 * and becomes current; otherwise it is rejected. Each outcome is also reported through UbtUtil as
 * a priorityDialog event. dismiss clears the current state only for the matching task.
 */
package com.cytavel.bundlelibrary.dialog.priority

import android.content.Context
import android.util.Log
import com.cytavel.bundlelibrary.ubt.UbtUtil
import kotlin.math.max

/**
 * 维护各个弹框的优先级，
 * 并负责管理弹框的展示逻辑：
 * 1、同一时刻只有一个弹框展示
 * 2、以优先级为准
 * 3、高优先级弹框触发时，如果当前有更低优先级的弹框，则停止之前的弹框并展示当前弹框
 * 4、低优先级或相同优先级的弹框触发时，则直接拒绝，不会影响现有弹框
 *
 * 若需取消弹框，务必调用[dismiss]方法，否则会有优先级信息泄露
 */
internal object PriorityDialogManager {
    private var currentPriority = 0
    private var currentTask: DialogTask? = null
    private var currentRecord: DialogRecord? = null
    private val records: MutableMap<String, DialogRecord> = hashMapOf()

    private val maxRecordPriority: Int
        get() {
            // Yields 0 when records is empty.
            var max = 0
            for ((key, value) in records) {
                if (value.priority > max) {
                    max = value.priority
                }
            }
            return max
        }

    fun show(context: Context, priority: Int, dialogTask: DialogTask) {
        // Example: 1500 lies in neither band, so it is logged and dropped without calling any task
        // callback; the mid band 1000–2000 always ends here.
        if (priority !in DialogPriorityRanges.getLowPriorityRange() &&
            priority !in DialogPriorityRanges.getHighPriorityRange()
        ) {
            Log.e("HBDialogManager", "非业务线弹窗优先级必须在1~999或者2001~3000之间")
            return
        }
        // Example: with the current task at 500 and records empty, a request at 2100 wins because
        // 2100 > max(500, 0). A request at 500 is rejected because an equal priority does not
        // exceed. With nothing current and records empty, the threshold is 0, so any valid
        // priority wins.
        if (priority > max(currentRecord?.priority ?: 0, maxRecordPriority)){
            if (currentTask != null) {
                //干掉之前拿到的弹框对象
                try {
                    currentTask!!.onInterrupted()
                    val ubtMap = hashMapOf(
                        "result" to DialogResultCode.interrupted(),
                        "priority" to currentPriority.toString(),
                        "business" to "platform"
                    )
                    UbtUtil.addPlatformCustomEvent("priorityDialog", ubtMap)
                } catch (ignored: Exception) {
                }
            }
            // onShown is called before the state is updated; if it throws, the exception reaches
            // the caller and currentTask still refers to the interrupted task.
            dialogTask.onShown()//成为新任务
            val ubtMap = hashMapOf(
                "result" to DialogResultCode.shown(),
                "priority" to priority.toString(),
                "business" to "platform"
            )
            UbtUtil.addPlatformCustomEvent("priorityDialog", ubtMap)
            currentTask = dialogTask
            currentPriority = priority
            currentRecord = DialogRecord(dialogTask, priority)
        } else {
            // A rejection leaves currentTask, currentPriority and currentRecord untouched.
            dialogTask.onRejected()//拒绝新任务
            val ubtMap = hashMapOf(
                "result" to DialogResultCode.rejected(),
                "priority" to priority.toString(),
                "business" to "platform"
            )
            UbtUtil.addPlatformCustomEvent("priorityDialog", ubtMap)
        }
    }

    fun dismiss(dialogTask: DialogTask?) {
        // A null argument or no current task makes this call a no-op.
        if (currentTask == null || dialogTask == null) {
            return
        }
        // == uses equals, so only dismissing the current task resets the threshold to 0. Any other
        // task is logged and ignored.
        if (currentTask == dialogTask) {
            currentTask = null
            currentPriority = 0
            currentRecord = null
        } else {
            Log.e("HBDialogManager", "current dialog not match")
        }
    }
}
