package com.cytavel.taskcenter.loader.insert.widget

import com.cytavel.taskcenter.loader.insert.callback.InsertListener

/** A loaded insert task: shown in its dialog by process, or rejected with a reason. */
interface IInsertTask {
    fun isShowing(): Boolean

    fun process()

    fun reject(code: Int, message: String?)

    fun setOnInsertListener(listener: InsertListener)
}
