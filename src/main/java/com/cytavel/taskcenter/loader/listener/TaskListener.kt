package com.cytavel.taskcenter.loader.listener

import android.content.Context
import com.cytavel.taskcenter.loader.model.TaskResultBean

/** A loaded task component's data and what its media reports: shown, an error, a tapped link. */
interface TaskListener {
    val resultBean: TaskResultBean

    fun reportShown()

    fun reportError(code: Int, message: String?)

    fun onClick(context: Context, url: String)
}
