/*
 * Public entry point for prioritized dialogs. show drops requests whose context is a destroyed or
 * finishing Activity and passes the rest to PriorityDialogManager. dismiss forwards directly.
 */
package com.cytavel.bundlelibrary.dialog.priority

import android.app.Activity
import android.content.Context

class DialogManagerFacade {

    companion object {

        /**
         * Non-Activity contexts, such as an Application, always count as alive here.
         */
        private fun isActivityGone(context: Context): Boolean {
            if (context is Activity) {
                if (context.isDestroyed || context.isFinishing) {
                    return true
                }
            }
            return false
        }

        /**
         * 统一弹框服务
         * 优先级规约见[DialogPriorityRanges]
         * @param context 若为已销毁或正在结束的[Activity]，则不展示
         */
        @JvmStatic
        fun show(context: Context, priority: Int, dialogTask: DialogTask) {
            if (isActivityGone(context)) {
                // This early return notifies the task of nothing: it receives neither onShown nor
                // onRejected.
                return
            }
            PriorityDialogManager.show(context, priority, dialogTask)
        }

        /**
         * 取消弹框
         */
        @JvmStatic
        fun dismiss(dialogTask: DialogTask?) {
            PriorityDialogManager.dismiss(dialogTask)
        }
    }
}
