package com.cytavel.flutter.platform.android.flutterboost

import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.FragmentActivity

/**
 * The app's host screen for a Flutter page that a screen keeps in a fragment of its own
 * (OhoRidingBoostActivity, the riding page). Each lifecycle step is handed to its handle hook, which
 * runs the step itself with super.onCreate/onResume/onPause/onDestroy, so a screen can wrap it;
 * getParamsMap gives the page's parameters from the screen's intent. No Flutter engine is in this
 * build, so no page renders in it.
 */
abstract class FlutterHostFragmentActivity : FragmentActivity() {

    /** While a handle hook runs, its super call is the lifecycle's own step. */
    private var inHook = false

    abstract fun getParamsMap(intent: Intent): Map<String, Any?>

    private inline fun hook(handle: () -> Unit, step: () -> Unit) {
        if (inHook) {
            step()
            return
        }
        inHook = true
        try {
            handle()
        } finally {
            inHook = false
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        hook({ handleCreate(savedInstanceState) }) { super.onCreate(savedInstanceState) }
    }

    override fun onResume() {
        hook({ handleResume() }) { super.onResume() }
    }

    override fun onPause() {
        hook({ handlePause() }) { super.onPause() }
    }

    override fun onDestroy() {
        hook({ handleDestroy() }) { super.onDestroy() }
    }

    protected open fun handleCreate(saveInstanceState: Bundle?) {
        onCreate(saveInstanceState)
    }

    protected open fun handleResume() {
        onResume()
    }

    protected open fun handlePause() {
        onPause()
    }

    protected open fun handleDestroy() {
        onDestroy()
    }
}
