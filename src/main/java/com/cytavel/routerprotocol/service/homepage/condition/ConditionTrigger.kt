/*
 * Runs a callback once all conditions named for a scene have been reported. register keeps one
 * waiter per scene in a shared map, trigger strikes off one condition, and the callback fires when
 * none remain.
 */
package com.cytavel.routerprotocol.service.homepage.condition

import com.cytavel.android.component.logger.core.HbLogger

object ConditionTrigger {

    private val conditionWaiters = HashMap<String, ConditionWaiter>()

    /**
     * Used only for logging; ["a","b"] gives "a,b," with a trailing comma.
     */
    private fun buildConditionKey(cons: Array<String>): String {
        val sb = StringBuilder()
        cons.forEach {
            sb.append(it)
            sb.append(",")
        }
        return sb.toString()
    }

    /**
     * Registering an existing scene replaces its waiter, and duplicate conditions collapse in the
     * set.
     */
    fun register(scene: String, condition: Array<String>, callback: () -> Unit): ConditionTrigger {
        HbLogger.log("ConditionTrigger", "【$scene】初始化 ${buildConditionKey(condition)}")
        val conditionList = LinkedHashSet<String>()
        conditionList.addAll(condition)
        conditionWaiters[scene] = ConditionWaiter(scene, conditionList, callback)
        return this
    }

    fun release(scene: String) {
        HbLogger.log("ConditionTrigger", "【$scene】 release")
        conditionWaiters[scene]?.clearCallback()
        conditionWaiters.remove(scene)
    }

    /**
     * Returns false for a scene that is not registered.
     */
    fun trigger(scene: String, condition: String): Boolean {
        HbLogger.log("ConditionTrigger", "【$scene】触发》$condition")
        return conditionWaiters[scene]?.onConditionMet(condition) ?: false
    }

    private class ConditionWaiter(
        private val scene: String,
        private val conditions: LinkedHashSet<String>,
        private var callback: (() -> Unit)?
    ) {
        fun clearCallback() {
            callback = null
        }

        /**
         * With conditions {a,b}, trigger a returns false, and then b runs the callback and returns
         * true. Later triggers also return true but do not run it again.
         */
        fun onConditionMet(condition: String): Boolean {
            conditions.remove(condition)
            if (conditions.isEmpty()) {
                HbLogger.log("ConditionTrigger", "【$scene】 结束")
                callback?.invoke()
                clearCallback()
                return true
            }
            return false
        }
    }
}
