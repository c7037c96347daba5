/*
 * Hosts a Flutter page that stays subscribed to the default EventBus from onCreate to onDestroy.
 * On a "restart" String event it calls its superclass onPause and onResume directly on the main
 * thread.
 */
package com.cytavel.middle.poi_bundle.searchaddress.view

import android.os.Bundle

import com.cytavel.flutter.platform.android.flutterboost.FlutterHostActivity

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class PoiAddrActivity: FlutterHostActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    // Replays the pause/resume cycle when a "restart" event is posted
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun restart(tag : String) {
        // Every String event posted on the default bus arrives here, and only the exact "restart"
        // value acts.
        if(tag == "restart") {
            super.onPause()
            super.onResume()
        }
    }
}
