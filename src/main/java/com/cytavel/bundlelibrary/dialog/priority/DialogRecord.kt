/*
 * Pairs a priority with a weakly held DialogTask, so the record alone does not keep the task
 * reachable.
 */
package com.cytavel.bundlelibrary.dialog.priority

import java.lang.ref.WeakReference

internal class DialogRecord(dialogTask: DialogTask, val priority: Int) {
    private val taskRef: WeakReference<DialogTask> = WeakReference(dialogTask)
}
