/*
 * Callback that receives the ready insert task on top of LoadCallback's events.
 */
package com.cytavel.taskcenter.loader.insert.callback

import com.cytavel.taskcenter.loader.LoadCallback
import com.cytavel.taskcenter.loader.insert.widget.IInsertTask

internal interface InsertTaskCallback :LoadCallback{
    fun onInsertTask(insertTask : IInsertTask)
}
