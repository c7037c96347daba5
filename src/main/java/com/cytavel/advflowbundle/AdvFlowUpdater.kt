/*
 * Runs as an asynchronous configuration action that builds a ChannelAtribution and asks it to
 * upload if due.
 */
package com.cytavel.advflowbundle

import android.content.Context
import android.util.Log
import com.cytavel.actionqueue.action.AsyncConfigurationAction
import com.cytavel.homepage.attrbution.ChannelAtribution

class AdvFlowUpdater : AsyncConfigurationAction {
    override fun asyncUpdateConfiguration(context: Context?) {
        Log.d("AdvFlowTest", "新启动")
        // The !! throws if the action runs with a null context.
        var channelAtribution = ChannelAtribution(context!!)
        channelAtribution.uploadIfDue()
    }
}
