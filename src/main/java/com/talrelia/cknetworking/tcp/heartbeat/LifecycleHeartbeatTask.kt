/*
 * Tracks which activities are started in order to derive a foreground flag. When the count of
 * started activities rises to one, the flag is set and, if the socket channel is open, a channel
 * registration is posted through ChannelRegister with the argument 1000. When the last started
 * activity stops, the flag is cleared.
 */
package com.talrelia.cknetworking.tcp.heartbeat

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.talrelia.cknetworking.tcp.channel.SocketChannelManager
import com.talrelia.cknetworking.tcp.register.ChannelRegister

class LifecycleHeartbeatTask(
    private val socketChannelManager: SocketChannelManager,
    private val heartbeatManager: HeartbeatManager,
    private val channelRegister: ChannelRegister
) : Application.ActivityLifecycleCallbacks {
    var foreground = false
    var activities: ArrayList<Activity> = ArrayList<Activity>()
    override fun onActivityCreated(
        activity: Activity,
        savedInstanceState: Bundle?
    ) {
    }

    override fun onActivityStarted(activity: Activity) {
        // The contains check keeps duplicates out, so size counts distinct started activities.
        if (!activities.contains(activity)) {
            activities.add(activity)
        }
        // A size of 1 right after adding marks the move from no started activities to one.
        if (activities.size == 1) {
            foreground = true
            if (socketChannelManager.isOpen()) {
                channelRegister.postRegister(1000.toLong())
            }
        }
    }

    override fun onActivityResumed(activity: Activity) {}
    override fun onActivityPaused(activity: Activity) {}
    override fun onActivityStopped(activity: Activity) {
        // An activity that is not in the list leaves it unchanged, so the size check below still
        // reflects only started activities.
        activities.remove(activity)
        if (activities.size == 0) {
            foreground = false
        }
    }

    override fun onActivitySaveInstanceState(
        activity: Activity,
        outState: Bundle
    ) {
    }

    override fun onActivityDestroyed(activity: Activity) {}
}
