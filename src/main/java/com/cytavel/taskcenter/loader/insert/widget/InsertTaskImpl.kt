/*
 * Shows a loaded task result as a TaskCenterDialog and reports its lifecycle. process builds the
 * media view from the current result and puts it in the dialog. It also routes show, dismiss and
 * DSL-click events to the InsertListener and the result's adapter. reject reports an error instead
 * of showing anything. updateResult swaps the result that the next process call uses.
 */
package com.cytavel.taskcenter.loader.insert.widget

import android.content.Context
import android.view.View
import com.cytavel.taskcenter.ext.removeFromParent
import com.cytavel.taskcenter.ext.logVerbose
import com.cytavel.taskcenter.loader.insert.callback.InsertListener
import com.cytavel.taskcenter.loader.listener.TaskResult
import com.cytavel.taskcenter.loader.widget.DSLContainer
import com.cytavel.taskcenter.loader.widget.IDSLMediaListener

internal class InsertTaskImpl(
        private var result: TaskResult,
        private val context: Context
) : IInsertTask {

    private var listener: InsertListener? = null

    private var dialog: TaskCenterDialog? = null

    private fun initDialog(
            view: View
    ) {
        dialog = TaskCenterDialog.newInstance(view)
    }

    override fun isShowing(): Boolean {
        return dialog?.isShowing ?: false
    }

    override fun process() {
        // Only one dialog may show at a time, so a repeated call while showing does nothing.
        if (isShowing()) {
            logVerbose("已经存在一个任务组件弹窗!")
            return
        }
        logVerbose("process")
        val mediaHolder = result.createMedia(context) ?: return
        val dialogView = mediaHolder.mediaView.also {
            // A view can have only one parent, so it is detached before it is placed in the
            // dialog's layout.
            removeFromParent(it)
        }
        // The dialog is built when none exists. It is cleared on dismiss, so a later call builds
        // it again with the new view.
        if (dialog == null) {
            initDialog(dialogView)
        }
        if (mediaHolder is IDSLMediaListener) {
            // Any DSL click, whatever its url, closes the dialog.
            mediaHolder.registerDSLClickListener(object : DSLContainer.OnDslClickListener {
                override fun onDslClick(url: String) {
                    logVerbose("dsl click >> $url")
                    dialog?.dismiss()
                }

            })
        }

        dialog?.setOnShowListener {
            listener?.onShow()
            result.adapter.reportShown()
            logVerbose("dialog showing ....")
        }
        dialog?.setOnDismissListener {
            logVerbose("dialog dismiss ...")
            listener?.onDismiss()
            // Hands cleanup on to the content view when it is Releasable.
            dialog?.release()
            dialog = null
        }
        dialog?.show()
    }

    override fun reject(code: Int, message: String?) {
        logVerbose("dialog reject ....")
        listener?.onReject()
        result.adapter.reportError(code, message)
    }

    override fun setOnInsertListener(listener: InsertListener) {
        this.listener = listener
    }

    fun updateResult(result: TaskResult){
        this.result = result
    }
}
